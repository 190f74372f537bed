/*
 * Drives the geofence method channel of a real MainActivity from a Dart-side client and checks
 * what each method leaves behind: the geofences PlayServices holds, the Flutter preferences copy
 * of the regions, the native queue and log, and the exit-watch work. Each test starts from a fresh
 * WorkManager, granted fine location and reset PlayServices, then builds the activity whose
 * Flutter engine carries the channel. Every call goes through call, which idles the main looper so
 * the reply is in before it is read. Regions are built as loose maps so that wrong types can be
 * sent.
 */
package geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.gms.location.Geofence;

import dart.DartSide;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mn.timegate.MainActivity;
import mn.timegate.TestHost;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import playservices.PlayServices;

/** Channel 0 (mn.timegate/geofence) through MainActivity, then the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceChannelTest {
    private Application app;
    private MainActivity activity;
    private DartSide dart;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestHost.initWorkManager(app, new Configuration.Builder().build());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Clears geofences from an earlier test, so kept() sees only this test's registrations.
        PlayServices.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
    }

    private DartSide.Reply call(String method, Object arguments) {
        DartSide.Reply reply = dart.call(MainActivity.GEOFENCE_CHANNEL, method, arguments);
        // Idling runs the queued main-thread work that answers; done is asserted so a method that
        // never replies fails here, not later as a null value.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reply.done);
        return reply;
    }

    /**
     * Values are Object so a test can send a missing id, a numeric id or a string latitude and see
     * that region dropped.
     */
    private static Map<String, Object> region(Object id, Object latitude, Object longitude, Object radius) {
        Map<String, Object> region = new HashMap<>();
        region.put("id", id);
        region.put("latitude", latitude);
        region.put("longitude", longitude);
        region.put("radius", radius);
        return region;
    }

    private List<Geofence> kept() {
        // Geofences are looked up by the activity's PendingIntent, so only those registered
        // through this activity count.
        return PlayServices.geofences((PendingIntent) activity.pendingIntent.a());
    }

    private DartSide.Reply start(Map<?, ?>... regions) {
        // Wraps the regions under the regions key; null or an empty map is answered with
        // INVALID_ARGS instead.
        return call("startMonitoring", Collections.singletonMap("regions", Arrays.asList(regions)));
    }

    @Test
    public void startAndStopMonitoring() throws Exception {
        // Of three regions the third has no id and is dropped, leaving two; office has no radius
        // and gets 100 m, depot keeps its 250.
        DartSide.Reply started = start(region("office", 47.91, 106.92, null), region("depot", 47.8, 106.8, 250),
                region(null, 47.7, 106.7, null));
        assertNull(started.errorCode);
        assertNull(started.value);
        List<Geofence> kept = kept();
        assertEquals(2, kept.size());
        assertEquals("office", kept.get(0).getRequestId());
        assertEquals(100f, kept.get(0).getRadius(), 0f);
        assertEquals(250f, kept.get(1).getRadius(), 0f);
        // Accepted regions are also written, in the order sent, as a JSON array under
        // flutter.bg_geofence_regions in Flutter's preferences file.
        SharedPreferences flutter = app.getSharedPreferences("FlutterSharedPreferences", 0);
        JSONArray stored = new JSONArray(flutter.getString("flutter.bg_geofence_regions", "[]"));
        assertEquals("depot", stored.getJSONObject(1).getString("id"));
        assertEquals(2, stored.length());
        // Registration stamps last_register_at with the current time; the receiver test relies on
        // this stamp to treat an enter soon after it as a state report.
        assertTrue(app.getSharedPreferences("native_geofence_queue", 0).getLong("last_register_at", 0) > 0);
        assertEquals("INVALID_ARGS", call("startMonitoring", null).errorCode);
        assertEquals("INVALID_ARGS", call("startMonitoring", Collections.emptyMap()).errorCode);

        // Schedules the exit-watch work and plants exit_watch data, so stopMonitoring can be seen
        // clearing both.
        ExitWatchManager.schedule(app);
        app.getSharedPreferences("exit_watch", 0).edit().putString("regions", "{}").commit();
        DartSide.Reply stopped = call("stopMonitoring", null);
        assertNull(stopped.errorCode);
        assertTrue(kept().isEmpty());
        assertFalse(flutter.contains("flutter.bg_geofence_regions"));
        assertTrue(app.getSharedPreferences("exit_watch", 0).getAll().isEmpty());
        // The cancel is itself queued on WorkManager's serial executor, behind the first query.
        WorkManager.getInstance(app).getWorkInfosForUniqueWork("exit_watch").get();
        // Only this second query is sure to see the cancelled state.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("exit_watch").get();
        assertEquals(WorkInfo.State.CANCELLED, work.get(0).getState());
    }

    @Test
    public void logsQueueAndDeviceId() {
        // Two native log lines come back oldest first, each ending in the [Android] marker and the
        // message.
        ExitWatchManager.instance.nativeLog(app, "one");
        ExitWatchManager.instance.nativeLog(app, "two");
        List<?> logs = (List<?>) call("getNativeLogs", null).value;
        assertEquals(2, logs.size());
        assertTrue(logs.get(1).toString().endsWith("[Android] two"));
        // Clearing empties the entries but leaves the total at 2, so total counts every line
        // logged, not only those kept.
        call("clearNativeLogs", null);
        Map<?, ?> withTotal = (Map<?, ?>) call("getNativeLogsWithTotal", null).value;
        assertEquals(Collections.emptyList(), withTotal.get("entries"));
        assertEquals(2, withTotal.get("total"));

        // A stored event comes back as a map in which latitude stays a Double and the whole-number
        // queuedAt becomes the Long 7.
        app.getSharedPreferences("native_geofence_queue", 0).edit().putString("queued_events",
                "[{\"event\":\"geofence\",\"regionId\":\"office\",\"latitude\":1.5,\"longitude\":2,\"trigger\":\"exit\",\"queuedAt\":7}]").commit();
        List<?> events = (List<?>) call("getQueuedEvents", null).value;
        Map<?, ?> event = (Map<?, ?>) events.get(0);
        assertEquals("office", event.get("regionId"));
        assertEquals(1.5, event.get("latitude"));
        assertEquals("exit", event.get("trigger"));
        assertEquals(7L, event.get("queuedAt"));
        // Reading the queue also empties it, so a second read returns an empty list.
        assertTrue(((List<?>) call("getQueuedEvents", null).value).isEmpty());

        // The secure setting is written first, so getAndroidId can be seen returning ANDROID_ID as
        // stored.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", call("getAndroidId", null).value);
    }

    @Test
    public void regionFilteringLogTrimmingAndQueueParsing() throws Exception {
        // A region needs a string id and numeric coordinates; the others are skipped, also in the store.
        start(region("ok", 1.0, 2.0, null), region(7, 1.0, 2.0, null), region("lat", "1", 2.0, null),
                region("lng", 1.0, null, 50));
        // Only the ok region survives, and its stored radius is the 100 m default as a number.
        assertEquals(1, kept().size());
        JSONArray stored = new JSONArray(app.getSharedPreferences("FlutterSharedPreferences", 0)
                .getString("flutter.bg_geofence_regions", "[]"));
        assertEquals(1, stored.length());
        assertEquals(100.0, stored.getJSONObject(0).getDouble("radius"), 0);
        // Nothing valid: answered null, and the earlier geofences stay removed.
        assertNull(start(region(null, 1.0, 2.0, null)).errorCode);
        assertTrue(kept().isEmpty());

        // 205 lines against a cap of 200: the five oldest, m0 to m4, are dropped, so entries start
        // at m5 while total still reads 205.
        for (int i = 0; i < 205; i++) {
            ExitWatchManager.instance.nativeLog(app, "m" + i);
        }
        Map<?, ?> withTotal = (Map<?, ?>) call("getNativeLogsWithTotal", null).value;
        List<?> entries = (List<?>) withTotal.get("entries");
        assertEquals(200, entries.size());
        assertTrue(entries.get(0).toString().endsWith(" m5"));
        assertEquals(205, withTotal.get("total"));

        // A missing required field ends parsing; trigger defaults to boundary, queuedAt <= 0 is left out.
        SharedPreferences queue = app.getSharedPreferences("native_geofence_queue", 0);
        queue.edit().putString("queued_events", "[{\"event\":\"geofence\",\"regionId\":\"a\",\"latitude\":1,\"longitude\":2},"
                + "{\"event\":\"geofence\",\"latitude\":1,\"longitude\":2},{\"event\":\"geofence\",\"regionId\":\"c\",\"latitude\":1,\"longitude\":2}]").commit();
        // The second event lacks regionId, so only the first is returned and the third is lost
        // with it; isMocked defaults to false, and the queue key is removed anyway.
        List<?> events = (List<?>) call("getQueuedEvents", null).value;
        assertEquals(1, events.size());
        Map<?, ?> event = (Map<?, ?>) events.get(0);
        assertEquals("boundary", event.get("trigger"));
        assertEquals(Boolean.FALSE, event.get("isMocked"));
        assertFalse(event.containsKey("queuedAt"));
        assertFalse(queue.contains("queued_events"));
    }
}
