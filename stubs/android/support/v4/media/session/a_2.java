// Stand-in for the app's JSONArray helper that R8 merged into this name: the array's objects as a
// list; an element that is not an object throws.
package android.support.v4.media.session;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class a_2 {
    public static ArrayList<JSONObject> d(JSONArray array) throws JSONException {
        ArrayList<JSONObject> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }
}
