/*
 * Tests the periodic exit watch: a geofence enter schedules the unique exit_watch work, and
 * ExitWatchWorker later judges each watched region from a single location fix. When the device is
 * clearly outside, the worker sends a geofence_exit check-in to a local AttendanceApi server.
 * Setup points the Flutter preferences at that server with a fresh access token and the regions
 * from ReRegistrationTest, turns auto check-in on, and shifts the default time zone so local time
 * is about noon; tearDown restores the zone and stops the server. Watched regions are planted with
 * watch, fixes are fed with deviceAt, and each run's verdict is read back from last_status.
 */
package mn.timegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import attendance.AttendanceApi;

import geofence.ExitEntry;
import geofence.ExitWatchManager;
import geofence.GeofenceRegistrar;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import playservices.PlayServices;

/** The exit watch: the enter schedules it, the worker decides from one fix. Office is at 47.918, 106.917, 100 m. */
@RunWith(RobolectricTestRunner.class)
public class ExitWatchTest {
    private static final long HOUR = 3_600_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    private AttendanceApi api;

    @Before
    public void setUp() throws Exception {
        TestHost.initWorkManager(app, new Configuration.Builder().build());
        PlayServices.reset();
        api = AttendanceApi.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        ReRegistrationTest.prefs(app).putBoolean("flutter.geofence_auto_checkin", true)
                .putString("flutter.bg_geofence_regions", ReRegistrationTest.REGIONS)
                .putString("flutter.api_base_url", api.baseUrl())
                .putString("flutter.bg_access_token", api.issueTokens("bat")[0]).commit();
        localTimeIs(12 * HOUR);
    }

    @After
    public void tearDown() {
        api.stop();
        TimeZone.setDefault(zone);
    }

    /** A default time zone in which the local time of day is now about timeOfDay. */
    private static void localTimeIs(long timeOfDay) {
        // Takes the offset that puts now at timeOfDay locally, folded into ±12 h. For noon with
        // now at 09:00 UTC the offset is 3 h; at 20:00 UTC it is 16 h, folded to -8 h.
        long offset = Math.floorMod(timeOfDay - System.currentTimeMillis(), 24 * HOUR);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 12 * HOUR ? offset - 24 * HOUR : offset), "T"));
    }

    /** The device's fix, north of the office by the given metres. */
    private Location deviceAt(double metresNorth, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // One degree of latitude is taken as 111 195 m, so 1000 m north shifts latitude by about
        // 0.009°.
        fix.setLatitude(47.918 + metresNorth / 111_195.0);
        fix.setLongitude(106.917);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation makes this the fix LocationManager reports to the worker.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return fix;
    }

    /**
     * Adds or replaces one watched region in ExitWatchManager's store, keeping the others, with
     * enteredAt and lastInsideAt set the given milliseconds in the past.
     */
    private void watch(String id, long enteredAgo, long insideAgo) throws Exception {
        long now = System.currentTimeMillis();
        LinkedHashMap<String, ExitEntry> entries = ExitWatchManager.loadRegions(app);
        entries.put(id, new ExitEntry(now - enteredAgo, now - insideAgo));
        ExitWatchManager.saveRegions(app, entries);
    }

    /** Runs the worker off the main thread (its await blocks), idling the main looper meanwhile. */
    private ListenableWorker.Result runWorker() throws Exception {
        // The parameters carry no executors or updaters; doWork is called directly, so WorkManager
        // never runs this worker.
        ExitWatchWorker worker = new ExitWatchWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, 0, null, null, null, null, null));
        ListenableWorker.Result[] result = new ListenableWorker.Result[1];
        Thread thread = new Thread(() -> result[0] = worker.doWork());
        thread.start();
        // Idles the main looper while the worker waits on work posted there; one last idle runs
        // anything posted just before the thread ended.
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    private List<WorkInfo> exitWatchWork() throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork("exit_watch").get();
    }

    private String lastStatus() {
        return app.getSharedPreferences("exit_watch", 0).getString("last_status", null);
    }

    @Test
    public void enterSchedulesTheWatchAndAClearExitIsSent() throws Exception {
        // With a listener set, the enter goes to it and no native check-in is made, yet the exit
        // watch is still scheduled.
        GeofenceBroadcastReceiver.Companion.setEventListener(event -> { });
        // Registers the stored regions with PlayServices, so the office geofence exists to fire.
        GeofenceRegistrar.reRegister(app, "test", () -> null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayServices.fire(app, "office", 1, deviceAt(0, 10)));
        shadowOf(Looper.getMainLooper()).idle();
        GeofenceBroadcastReceiver.Companion.setEventListener(null);
        List<WorkInfo> work = exitWatchWork();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        // The watch repeats every 30 minutes.
        assertEquals(30 * 60_000L, work.get(0).getPeriodicityInfo().getRepeatIntervalMillis());

        // PlayServices is cleared so that any geofences found afterwards come from the
        // re-registration the exit triggers; 1 km north at ±20 m is plainly outside.
        PlayServices.reset();
        deviceAt(1000, 20);
        assertTrue(runWorker() instanceof ListenableWorker.Result.Success);
        var checkIn = api.checkIns().get(0);
        assertEquals("office", checkIn.get("locationId"));
        assertEquals("geofence_exit", checkIn.get("source"));
        // At local noon the exit is sent without eventTime.
        assertNull(checkIn.get("eventTime"));
        assertTrue(ExitWatchManager.loadRegions(app).isEmpty());
        // After the exit, office leaves the watch and the stored regions are registered again,
        // office at 100 m and shop at 150 m.
        assertEquals(List.of("office/100", "shop/150"), ReRegistrationTest.registered(app));
    }

    @Test
    public void fixRules() throws Exception {
        // With no simulated fix the worker records NO_FIX.
        watch("office", 2 * HOUR, 2 * HOUR);
        runWorker();
        assertEquals("NO_FIX", lastStatus());

        // 150 m from a 100 m region is within the 100 m slack: still inside, lastInsideAt now.
        deviceAt(150, 20);
        runWorker();
        assertEquals("INSIDE", lastStatus());
        ExitEntry entry = (ExitEntry) ExitWatchManager.loadRegions(app).get("office");
        assertTrue(System.currentTimeMillis() - entry.lastInsideAt < 60_000);
        // enteredAt stays two hours back while lastInsideAt moves forward.
        assertTrue(entry.lastInsideAt - entry.enteredAt > HOUR);

        // 1 km away but ±400 m: undecided, nothing sent.
        deviceAt(1000, 400);
        runWorker();
        assertEquals("UNKNOWN", lastStatus());
        // The region also stays watched.
        assertTrue(ExitWatchManager.loadRegions(app).containsKey("office"));
        assertTrue(api.checkIns().isEmpty());
    }

    @Test
    public void staleEntriesAndAutoCheckInOff() throws Exception {
        // The entry entered 19 hours ago is dropped as stale even without a fix, while the one
        // entered an hour ago is kept.
        watch("office", 19 * HOUR, 19 * HOUR);
        watch("shop", HOUR, HOUR);
        runWorker();
        assertEquals(Collections.singleton("shop"), ExitWatchManager.loadRegions(app).keySet());

        // With auto check-in off, a run clears every watched region and cancels the periodic work;
        // the cancel lands asynchronously, so its state is polled for about five seconds.
        ExitWatchManager.schedule(app);
        assertEquals(WorkInfo.State.ENQUEUED, exitWatchWork().get(0).getState());
        ReRegistrationTest.prefs(app).putBoolean("flutter.geofence_auto_checkin", false).commit();
        runWorker();
        assertTrue(ExitWatchManager.loadRegions(app).isEmpty());
        for (int i = 0; i < 500 && exitWatchWork().get(0).getState() != WorkInfo.State.CANCELLED; i++) {
            Thread.sleep(10);
        }
        assertEquals(WorkInfo.State.CANCELLED, exitWatchWork().get(0).getState());
    }

    @Test
    public void exitNoticedOnALaterDayIsBackdatedToTheLastInsideFix() throws Exception {
        // Local time is half past midnight and the last inside fix was an hour ago, on the
        // previous local day, so eventTime is that fix's time in UTC with milliseconds.
        localTimeIs(HOUR / 2);
        watch("office", 2 * HOUR, HOUR);
        long lastInsideAt = ((ExitEntry) ExitWatchManager.loadRegions(app).get("office")).lastInsideAt;
        deviceAt(1000, 20);
        runWorker();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(utc.format(new Date(lastInsideAt)), api.checkIns().get(0).get("eventTime"));
    }
}
