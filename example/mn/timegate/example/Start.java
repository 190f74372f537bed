package mn.timegate.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import attendance.AttendanceApi;

import androidx.work.Configuration;

import dart.DartSide;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mn.timegate.MainActivity;
import mn.timegate.TestHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import playservices.IntegrityService;

/**
 * The start: launches MainActivity under Robolectric and plays the Dart side. Each line of the
 * file named by -Dcalls is `channel method json-arguments`; each reply is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void play() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.initWorkManager(app, new Configuration.Builder().build());
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c01d4e6a7b8");
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = IntegrityService.PLAY_STORE;
        playStore.versionCode = 82380000;
        playStore.signatures = new android.content.pm.Signature[] {IntegrityService.PLAY_STORE_SIGNATURE};
        playStore.applicationInfo = new ApplicationInfo();
        playStore.applicationInfo.packageName = IntegrityService.PLAY_STORE;
        playStore.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(playStore);
        // The attendance API stand-in on 127.0.0.1, with a signed-in user's tokens.
        AttendanceApi api = AttendanceApi.start();
        String[] tokens = api.issueTokens("demo");
        app.getSharedPreferences("FlutterSharedPreferences", 0).edit()
                .putString("flutter.api_base_url", api.baseUrl())
                .putString("flutter.bg_access_token", tokens[0])
                .putString("flutter.bg_refresh_token", tokens[1]).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 2 || parts[0].startsWith("#")) continue;
            Object arguments = parts.length == 3 ? toPlain(new JSONTokener(parts[2]).nextValue()) : null;
            DartSide.Reply reply = dart.call(parts[0], parts[1], arguments);
            for (int i = 0; i < 400 && !reply.done; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(25);
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("> " + parts[0] + " " + parts[1] + "\n< " + reply);
        }
        System.out.println("check-ins received by the API: " + api.checkIns());
        api.stop();
    }

    /** JSON as the Flutter codec hands it over: maps, lists, strings, numbers, booleans, null. */
    private static Object toPlain(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toPlain(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(toPlain(array.get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
