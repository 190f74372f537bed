/*
 * Fires geofence transitions through PlayServices at the GeofenceBroadcastReceiver of a real
 * MainActivity and checks where each one goes. While the Dart event stream is listened to, the
 * transition goes there; otherwise it becomes a native check-in against a local AttendanceApi
 * server, or enters native_geofence_queue when that check-in cannot be made. Setup runs
 * WorkManager work inline and prepares the keystore that encrypted preferences need. It also
 * points the Flutter preferences at the server with a device id and name, and registers four
 * geofences under the activity's PendingIntent. Native check-ins finish on their own thread, so
 * tests wait with await on what they can observe.
 */
package mn.timegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.widget.WidgetStore;
import attendance.AttendanceApi;
import dart.DartSide;
import geofence.ExitWatchManager;
import keystore.AndroidKeyStoreStandIn;
import playservices.PlayServices;

import com.google.android.gms.location.Geofence;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Geofence transitions: to the Dart side when it listens, else the native check-in (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class GeofenceBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AttendanceApi api;
    private DartSide dart;
    private SharedPreferences flutter;

    @Before
    public void setUp() throws Exception {
        // Runnable::run makes WorkManager's own work run inline, so the exit-watch scheduling an
        // enter triggers is visible to a query right after.
        TestHost.initWorkManager(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        AndroidKeyStoreStandIn.install();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION);
        api = AttendanceApi.start();
        flutter = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        flutter.edit().putString("flutter.api_base_url", api.baseUrl())
                .putString("flutter.bg_device_id", "dev-1").putString("flutter.bg_device_name", "Pixel").commit();
        PlayServices.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
        List<Geofence> fences = new ArrayList<>();
        for (String id : Arrays.asList("office", "depot", "yard", "gate")) {
            // All four fences share one centre and radius and differ only by id, so a test can
            // fire a fresh region each time.
            fences.add(new Geofence.Builder().setRequestId(id).setCircularRegion(47.9, 106.9, 100)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build());
        }
        PlayServices.add(app, (PendingIntent) activity.pendingIntent.a(), fences);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private void fire(String id, int transition, boolean mock) {
        Location location = new Location("gps");
        location.setLatitude(47.9);
        location.setLongitude(106.9);
        // setMock marks the fix as mocked, which reaches Dart as isMocked and makes the native
        // path drop it.
        location.setMock(mock);
        assertTrue(PlayServices.fire(app, id, transition, location));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String[] login() {
        // Issues a fresh token pair and stores it where the receiver reads it; returns the pair so
        // a test can compare after a refresh.
        String[] pair = api.issueTokens("bat");
        flutter.edit().putString("flutter.bg_access_token", pair[0])
                .putString("flutter.bg_refresh_token", pair[1]).commit();
        return pair;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 20 s, failing with timed out, because check-ins finish on a
        // background thread.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private int queued() {
        // A missing key counts as an empty queue; malformed JSON fails the test.
        String raw = app.getSharedPreferences("native_geofence_queue", 0).getString("queued_events", "[]");
        try {
            return new JSONArray(raw).length();
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void enterReachesDartWhenItListensAndChecksInNativelyWhenItDoesNot() throws Exception {
        login();
        // While the stream is listened to, the enter reaches Dart as a map with trigger boundary
        // and isMocked false, and no native check-in is made.
        List<Object> events = dart.listen(MainActivity.GEOFENCE_EVENTS);
        fire("office", Geofence.GEOFENCE_TRANSITION_ENTER, false);
        Map<String, Object> expected = new HashMap<>();
        expected.put("event", "enter");
        expected.put("regionId", "office");
        expected.put("latitude", 47.9);
        expected.put("longitude", 106.9);
        expected.put("isMocked", false);
        expected.put("trigger", "boundary");
        assertEquals(Arrays.asList(expected), events);

        dart.cancel(MainActivity.GEOFENCE_EVENTS);
        fire("depot", Geofence.GEOFENCE_TRANSITION_ENTER, false);
        // After cancel, the depot enter is checked in natively with the fix, the stored device id
        // and name, android as platform and geofence as source.
        await(() -> api.checkIns().size() == 1);
        Map<String, Object> checkIn = api.checkIns().get(0);
        assertEquals("depot", checkIn.get("locationId"));
        assertEquals(47.9, ((Number) checkIn.get("latitude")).doubleValue(), 1e-9);
        assertEquals(106.9, ((Number) checkIn.get("longitude")).doubleValue(), 1e-9);
        assertEquals("dev-1", checkIn.get("deviceId"));
        assertEquals("android", checkIn.get("devicePlatform"));
        assertEquals("Pixel", checkIn.get("deviceName"));
        assertEquals("geofence", checkIn.get("source"));
        // The broadcast stays open until the check-in thread ends.
        BroadcastReceiver receiver = shadowOf(app).getRegisteredReceivers().stream().map(w -> w.broadcastReceiver)
                .filter(r -> r instanceof GeofenceBroadcastReceiver).findFirst().get();
        assertTrue(shadowOf(receiver).wentAsync());
        await(() -> shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().isDone());
        // The check-in also writes the widget's punch state, marked as not an exit.
        await(() -> WidgetStore.getWidgetPrefs(app).getString("punch_v1", null) != null);
        assertTrue(WidgetStore.getWidgetPrefs(app).getString("punch_v1", null).contains("\"exit\":false"));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // A notification with id 300 is posted for the check-in.
        assertNotNull(shadowOf(nm).getNotification(300));
        // The enter also puts depot under exit watch and schedules the single exit_watch work.
        assertTrue(ExitWatchManager.loadRegions(app).containsKey("depot"));
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("exit_watch").get();
        assertEquals(1, work.size());
    }

    @Test
    public void anExpiredTokenIsRefreshedOnceAndTheCheckInRetried() throws Exception {
        String[] old = login();
        // The first access token is expired. The receiver refreshes it, retries, and stores the
        // new pair in Flutter preferences and in FlutterSecureStorage's encrypted preferences
        // under accessToken and refreshToken, read back here with the same AES256 schemes.
        api.expire(old[0]);
        fire("office", Geofence.GEOFENCE_TRANSITION_ENTER, false);
        await(() -> api.checkIns().size() == 1);
        String access = flutter.getString("flutter.bg_access_token", null);
        String refresh = flutter.getString("flutter.bg_refresh_token", null);
        assertNotEquals(old[0], access);
        assertNotEquals(old[1], refresh);
        MasterKey key = new MasterKey.Builder(app).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();
        SharedPreferences secure = EncryptedSharedPreferences.create(app, "FlutterSecureStorage", key,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        assertEquals(access, secure.getString("accessToken", null));
        assertEquals(refresh, secure.getString("refreshToken", null));
    }

    @Test
    public void noTokenA503AndTheApiDownAreQueuedButADuplicateIsNot() throws Exception {
        // With no token stored, the enter is queued by the time the main looper is idle.
        fire("office", Geofence.GEOFENCE_TRANSITION_ENTER, false);
        assertEquals(1, queued());

        login();
        // A 503 answer queues the event too.
        api.answerWith(503);
        fire("depot", Geofence.GEOFENCE_TRANSITION_ENTER, false);
        await(() -> queued() == 2);

        // After answerWith(0) the yard check-in succeeds. A second yard enter is answered 429,
        // which is logged, and the count stays at 2, so a duplicate is not queued.
        api.answerWith(0);
        fire("yard", Geofence.GEOFENCE_TRANSITION_ENTER, false);
        await(() -> api.checkIns().size() == 1);
        fire("yard", Geofence.GEOFENCE_TRANSITION_ENTER, false);
        await(() -> String.join("\n", ExitWatchManager.loadEntries(app)).contains("429:"));
        assertEquals(2, queued());

        // With the server stopped the request fails and gate is queued as the third event.
        api.stop();
        fire("gate", Geofence.GEOFENCE_TRANSITION_ENTER, false);
        await(() -> queued() == 3);
        // Queued events come back in the order they were queued.
        List<?> events = (List<?>) dart.call(MainActivity.GEOFENCE_CHANNEL, "getQueuedEvents", null).value;
        assertEquals(3, events.size());
        assertEquals("office", ((Map<?, ?>) events.get(0)).get("regionId"));
        assertEquals("geofence", ((Map<?, ?>) events.get(1)).get("event"));
        assertEquals("gate", ((Map<?, ?>) events.get(2)).get("regionId"));
    }

    @Test
    public void aMockLocationIsBlocked() throws Exception {
        login();
        // A mock fix leaves no trace: no exit watch, no queue entry, and after 300 ms still no
        // check-in.
        fire("office", Geofence.GEOFENCE_TRANSITION_ENTER, true);
        assertTrue(ExitWatchManager.loadRegions(app).isEmpty());
        assertEquals(0, queued());
        Thread.sleep(300);
        assertTrue(api.checkIns().isEmpty());
    }

    @Test
    public void anEnterRightAfterRegistrationIsAStateReportAndAnExitClearsTheActiveMark() throws Exception {
        login();
        // An enter 10 s after a registration is sent with source geofence_state.
        app.getSharedPreferences("native_geofence_queue", 0).edit()
                .putLong("last_register_at", System.currentTimeMillis() - 10_000).commit();
        fire("office", Geofence.GEOFENCE_TRANSITION_ENTER, false);
        await(() -> api.checkIns().size() == 1);
        assertEquals("geofence_state", api.checkIns().get(0).get("source"));

        // With office marked as the active check-in, the exit is sent as geofence_exit, then
        // clears the active mark and the office watch.
        flutter.edit().putString("flutter.active_checkin_location_id", "office")
                .putLong("flutter.active_checkin_ts", System.currentTimeMillis() - 1000).commit();
        fire("office", Geofence.GEOFENCE_TRANSITION_EXIT, false);
        await(() -> api.checkIns().size() == 2);
        assertEquals("geofence_exit", api.checkIns().get(1).get("source"));
        await(() -> !flutter.contains("flutter.active_checkin_location_id"));
        assertFalse(ExitWatchManager.loadRegions(app).containsKey("office"));
    }

    @Test
    public void theQueueKeepsAtMost20EventsOfTheLast24Hours() {
        Map<String, Object> event = new HashMap<>();
        event.put("event", "geofence");
        event.put("regionId", "office");
        // The event queued 25 hours back is pruned when the next one is added, leaving 1.
        GeofenceBroadcastReceiver.Companion.queueEvent(app, event, System.currentTimeMillis() - 25 * 3600_000L);
        GeofenceBroadcastReceiver.Companion.queueEvent(app, event, null);
        assertEquals(1, queued());
        // 26 events in total leave 20, the cap.
        for (int i = 0; i < 25; i++) {
            GeofenceBroadcastReceiver.Companion.queueEvent(app, event, null);
        }
        assertEquals(20, queued());
    }

    @Test
    public void simulateNativeRefreshChecksInAndAnswersAfterFiveSeconds() throws Exception {
        login();
        Map<String, Object> args = new HashMap<>();
        args.put("locationId", "office");
        args.put("latitude", 47.9);
        args.put("longitude", 106.9);
        // The check-in is made at once, but the reply waits five seconds of main-looper time: not
        // done at 4.9 s, done at 5.0 s with no error.
        DartSide.Reply reply = dart.call(MainActivity.DEBUG_CHANNEL, "simulateNativeRefresh", args);
        await(() -> api.checkIns().size() == 1);
        assertEquals("office", api.checkIns().get(0).get("locationId"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(reply.done);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(reply.done);
        assertNull(reply.errorCode);
    }
}
