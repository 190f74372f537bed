// Stand-in for com.google.firebase.messaging.RemoteMessage (minified): the message bundle a, its data
// a(), message id b() and notification c() (present when the bundle says gcm.n.e = 1).
package C2;

import android.os.Bundle;
import android.util.ArrayMap;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Map;

public final class B_2 {
    public final Bundle a;
    private Map<String, String> data;
    private Notification notification;

    public B_2(Bundle bundle) {
        this.a = bundle;
    }

    public Map<String, String> a() {
        if (data == null) {
            Map<String, String> map = new ArrayMap<>();
            for (String key : a.keySet()) {
                Object value = a.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    map.put(key, (String) value);
                }
            }
            data = map;
        }
        return data;
    }

    public String b() {
        String id = a.getString("google.message_id");
        return id != null ? id : a.getString("message_id");
    }

    public Notification c() {
        // Only the gcm.n.e key is consulted here, whereas the Firebase library also falls back to
        // the older gcm.notification. key prefix, so a bundle carrying only the old keys gives no
        // notification in this stub.
        if (notification == null && "1".equals(a.getString("gcm.n.e"))) {
            notification = new Notification(a);
        }
        return notification;
    }

    /** RemoteMessage.Notification, read from the gcm.n.* keys. */
    public static final class Notification {
        public final String a, b;
        public final String[] c;
        public final String d, e;
        public final String[] f;
        public final String g, h, i, j, k, l, m, n, o;
        public final Integer p, q, r;

        Notification(Bundle bundle) {
            a = text(bundle, "title");
            b = text(bundle, "title_loc_key");
            c = args(bundle, "title_loc_args");
            d = text(bundle, "body");
            e = text(bundle, "body_loc_key");
            f = args(bundle, "body_loc_args");
            g = text(bundle, "icon");
            h = text(bundle, "image");
            String sound = text(bundle, "sound2");
            i = sound != null ? sound : text(bundle, "sound");
            j = text(bundle, "tag");
            k = text(bundle, "color");
            l = text(bundle, "click_action");
            m = text(bundle, "android_channel_id");
            String link = text(bundle, "link_android");
            n = link != null ? link : text(bundle, "link");
            o = text(bundle, "ticker");
            p = number(bundle, "notification_priority");
            q = number(bundle, "visibility");
            r = number(bundle, "notification_count");
        }

        private static String text(Bundle bundle, String key) {
            return bundle.getString("gcm.n." + key);
        }

        private static String[] args(Bundle bundle, String key) {
            String json = text(bundle, key);
            if (json == null) return null;
            try {
                JSONArray array = new JSONArray(json);
                String[] out = new String[array.length()];
                for (int i = 0; i < out.length; i++) out[i] = String.valueOf(array.opt(i));
                return out;
            } catch (JSONException e) {
                return null;
            }
        }

        private static Integer number(Bundle bundle, String key) {
            String value = text(bundle, key);
            if (value == null) return null;
            try {
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
