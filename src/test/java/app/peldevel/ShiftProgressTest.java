/*
 * Drives the shift countdown under Robolectric. Calls reach MainActivity's shift channel through
 * DartSide, and the assertions read the notification with id 400 and the TICK alarm from the
 * shadow services. The first test follows one shift through show, update, revive, tick, dismissal,
 * reboot and end, so each step depends on the state the previous ones left. The second checks
 * scheduleFromMap, parseScheduleJson, ShiftTiming and where scheduleTick places the alarm.
 */
package app.peldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import app.util.CompatUtilsKt;
import dart.DartSide;
import java.util.HashMap;
import java.util.Map;
import mn.timegate.MainActivity;
import mn.timegate.shift.PeldeVelReceiver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import timing.ShiftTiming;

@RunWith(RobolectricTestRunner.class)
public class ShiftProgressTest {
    private static final long HOUR = 3_600_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Builds the argument map read by the shift channel and by scheduleFromMap. startAt and endAt
     * are Object so tests can pass longs, ints, strings or null to the parser.
     */
    private static Map<String, Object> shift(String day, Object startAt, Object endAt) {
        Map<String, Object> args = new HashMap<>();
        args.put("day", day);
        args.put("shift", "Өдөр");
        args.put("startAt", startAt);
        args.put("endAt", endAt);
        return args;
    }

    /**
     * Finds the scheduled alarm whose PendingIntent carries the TICK action; null means no tick is
     * pending.
     */
    private ShadowAlarmManager.ScheduledAlarm tick() {
        return alarms.getScheduledAlarms().stream()
                .filter(a -> "mn.timegate.shift.TICK".equals(shadowOf(a.operation).getSavedIntent().getAction()))
                .findFirst().orElse(null);
    }

    private Notification shown() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(400);
    }

    /**
     * Robolectric queues the broadcast on the main looper, so idling it makes PeldeVelReceiver run
     * before the next assertion.
     */
    private void receive(String action) {
        app.sendBroadcast(new Intent(app, PeldeVelReceiver.class).setAction(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shiftChannelShowsKeepsAndEndsTheNotification() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
        String ch = MainActivity.SHIFT_CHANNEL;
        assertEquals("disabled", dart.call(ch, "status", null).value);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals("allowed", dart.call(ch, "status", null).value);

        long now = System.currentTimeMillis();
        Map<String, Object> today = shift("2025-03-14", now - 2 * HOUR, now + 2 * HOUR);
        today.put("title", "Өдрийн ээлж");
        today.put("body", "Ирсэн 08:57");
        assertEquals(true, dart.call(ch, "show", today).value);
        Notification n = shown();
        assertEquals("shift_countdown", n.getChannelId());
        assertEquals("Өдрийн ээлж", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ирсэн 08:57", n.extras.getString(Notification.EXTRA_TEXT));
        // The shift runs from now − 2 h to now + 2 h, so half of it is gone: 500 on the 0..1000
        // scale.
        assertEquals(500, n.extras.getInt(Notification.EXTRA_PROGRESS));
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The next tick is 1 % of the four-hour shift, 14_400_000 / 100 = 144_000 ms ahead, with 5
        // s of slack for the time the calls take.
        assertEquals(144_000L, tick().triggerAtTime - now, 5_000);

        today.put("endAt", now + 6 * HOUR);
        assertEquals(true, dart.call(ch, "update", today).value);
        // After update the end is now + 6 h, so the notification's when moves there and progress
        // becomes 2 of 8 hours, 250.
        assertEquals(now + 6 * HOUR, shown().when);
        assertEquals(250, shown().extras.getInt(Notification.EXTRA_PROGRESS));
        // revive answers alive while the notification is up. Once it has been cancelled, revive
        // answers restarted and reposts it. For a shift of another day it answers none.
        assertEquals("alive", dart.call(ch, "revive", today).value);
        app.getSystemService(NotificationManager.class).cancel(400);
        assertEquals("restarted", dart.call(ch, "revive", today).value);
        assertEquals(250, shown().extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("none", dart.call(ch, "revive", shift("2025-03-15", now, now + HOUR)).value);

        // A TICK re-posts and sets the next alarm, 1 % of the shift ahead.
        Notification before = shown();
        // The pending tick is cancelled first, so the helper then sees only the alarm the TICK
        // broadcast sets: 1 % of the eight-hour shift, 288_000 ms.
        app.getSystemService(AlarmManager.class).cancel(tick().operation);
        receive("mn.timegate.shift.TICK");
        assertNotSame(before, shown());
        assertEquals(288_000L, tick().triggerAtTime - System.currentTimeMillis(), 5_000);

        receive("mn.timegate.shift.DISMISSED");
        // After DISMISSED no tick is pending, and revive answers dismissed for the same shift.
        assertNull(tick());
        assertEquals("dismissed", dart.call(ch, "revive", today).value);
        // A new day's shift replaces the stale, dismissed one.
        assertEquals(true, dart.call(ch, "update", shift("2025-03-15", now - HOUR, now + HOUR)).value);
        assertEquals(now + HOUR, shown().when);

        // After a reboot the stored shift is shown again.
        assertEquals(true, dart.call(ch, "show", today).value);
        // Clearing every notification and sending BOOT_COMPLETED mimics a reboot; the receiver
        // posts the stored shift again.
        app.getSystemService(NotificationManager.class).cancelAll();
        receive(Intent.ACTION_BOOT_COMPLETED);
        assertEquals("Өдрийн ээлж", shown().extras.getString(Notification.EXTRA_TITLE));

        // end answers null and removes the notification, the tick and the stored shift, after
        // which revive answers none.
        assertNull(dart.call(ch, "end", null).value);
        assertNull(shown());
        assertNull(tick());
        assertEquals("none", dart.call(ch, "revive", today).value);

        assertEquals(true, dart.call(ch, "openSettings", null).value);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // A null endAt and an end before the start are both rejected with INVALID_ARGS.
        assertEquals("INVALID_ARGS", dart.call(ch, "show", shift("2025-03-14", now, null)).errorCode);
        assertEquals("INVALID_ARGS", dart.call(ch, "show", shift("2025-03-14", now, now - 1)).errorCode);
    }

    @Test
    public void timingAndParsingRules() {
        ShiftState state = CompatUtilsKt.scheduleFromMap(shift("d", 1000, 3000L));
        // Blank texts take the defaults; the body depends on the arrival.
        assertEquals(new ShiftState("d", 1000, 3000, "Өдөр", null, false, "Ээлж Өдөр", "Ирц бүртгэгдсэн", "Дуусахад"), state);
        Map<String, Object> arrived = shift("d", 1000, 3000);
        arrived.put("arrived", "08:57");
        arrived.put("title", " ");
        assertEquals("Ирсэн 08:57", CompatUtilsKt.scheduleFromMap(arrived).getBody());
        // An end equal to the start gives no state, and so does a startAt given as a string: only
        // numbers are read.
        assertNull(CompatUtilsKt.scheduleFromMap(shift("d", 1000, 1000)));
        assertNull(CompatUtilsKt.scheduleFromMap(shift("d", "1000", 3000)));
        // The stored JSON reads back; broken or blank JSON is no shift.
        assertEquals(state, CompatUtilsKt.parseScheduleJson("{\"day\":\"d\",\"startAt\":1000,\"endAt\":3000,\"shift\":\"Өдөр\",\"arrived\":null}"));
        // A string startAt in stored JSON and blank text both read back as no shift.
        assertNull(CompatUtilsKt.parseScheduleJson("{\"day\":\"d\",\"startAt\":\"x\",\"endAt\":3000,\"shift\":\"Өдөр\"}"));
        assertNull(CompatUtilsKt.parseScheduleJson(" "));
        // Progress on 0..1000 and the time left, at least 1 ms.
        assertEquals(0, ShiftTiming.INSTANCE.progress(state, 0));
        // For the shift 1000..3000 at 2000, 1000 of 2000 ms have passed, giving 500. Before the
        // start progress is 0, and after the end it stays 1000.
        assertEquals(500, ShiftTiming.INSTANCE.progress(state, 2000));
        assertEquals(1000, ShiftTiming.INSTANCE.progress(state, 9000));
        assertEquals(1000L, ShiftTiming.INSTANCE.timeline(state, 2000));
        assertEquals(1L, ShiftTiming.INSTANCE.timeline(state, 3000));
        // Ticks: at the start before it, then 1 % of the shift within 1..10 minutes, never past the end.
        PeldeVelNotifier.INSTANCE.scheduleTick(app, state, 0);
        // Before the start, the tick falls on the start, 1000.
        assertEquals(1000L, tick().triggerAtTime);
        PeldeVelNotifier.INSTANCE.scheduleTick(app, state, 2000);
        // At 2000, 1 % of the 2000 ms shift is only 20 ms. The tick never goes past the end, so it
        // falls at 3000.
        assertEquals(3000L, tick().triggerAtTime);
        ShiftState day = CompatUtilsKt.scheduleFromMap(shift("d", 0, 24 * HOUR));
        PeldeVelNotifier.INSTANCE.scheduleTick(app, day, HOUR);
        // For a 24-hour shift 1 % is 864_000 ms, above the ten-minute cap, so the tick comes
        // 600_000 ms after the hour.
        assertEquals(HOUR + 600_000L, tick().triggerAtTime);
        PeldeVelNotifier.INSTANCE.scheduleTick(app, day, 24 * HOUR);
        assertNull(tick());
    }
}
