/*
 * Tests the Today, leave and month home-screen widgets under Robolectric. The first test sends
 * setSection and clear through MainActivity's widget channel. It reads the drawn views from
 * ShadowAppWidgetManager and the REFRESH alarm from the shadow AlarmManager. The second checks
 * resolveCacheState and nextScheduledTime at fixed times. The third writes raw JSON into the
 * widget preferences and checks which snapshots the WidgetStore loaders accept.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.CompatUtilsKt;
import dart.DartSide;
import java.util.HashMap;
import java.util.Map;
import mn.timegate.MainActivity;
import mn.timegate.R;
import mn.timegate.widgets.HomeWidgetRefreshReceiver;
import mn.timegate.widgets.LeaveWidgetProvider;
import mn.timegate.widgets.MonthWidgetProvider;
import mn.timegate.widgets.TodayWidgetProvider;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class HomeWidgetsTest {
    private static final long HOUR = 3_600_000L;
    private final Application app = RuntimeEnvironment.getApplication();

    private static JSONObject phase(long at, String label, String tone) throws Exception {
        return new JSONObject().put("at", at).put("label", label).put("tone", tone);
    }

    /**
     * A null json stays null; otherwise its text is stored, so tests can pass a JSONObject or raw
     * text.
     */
    private static Map<String, Object> section(String name, Object json) {
        Map<String, Object> args = new HashMap<>();
        args.put("name", name);
        args.put("json", json == null ? null : json.toString());
        return args;
    }

    /**
     * Returns the text only while the view is visible, so a hidden message line compares as null.
     */
    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /**
     * Trigger time of the first REFRESH alarm, or null when none is set.
     */
    private static Long refreshAt(ShadowAlarmManager alarms) {
        return alarms.getScheduledAlarms().stream()
                .filter(a -> "mn.timegate.widgets.REFRESH".equals(shadowOf(a.operation).getSavedIntent().getAction()))
                .map(a -> a.triggerAtTime).findFirst().orElse(null);
    }

    @Test
    public void widgetChannelFillsClearsAndRefreshesTheWidgets() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int today = widgets.createWidget(TodayWidgetProvider.class, R.layout.widget_today);
        int leave = widgets.createWidget(LeaveWidgetProvider.class, R.layout.widget_leave);
        int month = widgets.createWidget(MonthWidgetProvider.class, R.layout.widget_month);
        // Before any section is stored, the Today widget asks to open the app.
        assertEquals(app.getString(R.string.widget_open_app), text(widgets.getViewFor(today), R.id.today_message));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long now = System.currentTimeMillis();

        // The first phase began an hour ago with ring value 0.25, and the second starts in an
        // hour. The day's data stays valid for eight hours.
        JSONObject todayJson = new JSONObject().put("dayLabel", "Баасан").put("validUntil", now + 8 * HOUR)
                .put("phases", new JSONArray()
                        .put(phase(now - HOUR, "Ажил", "info").put("ring", new JSONObject().put("value", 0.25)))
                        .put(phase(now + HOUR, "Завсарлага", "success")));
        assertNull(dart.call(MainActivity.WIDGET_CHANNEL, "setSection", section("today_v1", todayJson)).errorCode);
        View todayView = widgets.getViewFor(today);
        assertEquals("Ажил", text(todayView, R.id.today_phase));
        // A ring value of 0.25 draws 250 of 1000, and the message line is hidden.
        assertEquals(250, ((ProgressBar) todayView.findViewById(R.id.today_ring)).getProgress());
        assertNull(text(todayView, R.id.today_message));
        // The refresh alarm is set for the start of the next phase, now + HOUR.
        assertEquals(now + HOUR, (long) refreshAt(alarms));

        dart.call(MainActivity.WIDGET_CHANNEL, "setSection", section("leave_v1", new JSONObject().put("name", "Ээлжийн амралт")
                .put("value", "12").put("unit", "өдөр").put("ratio", 0.4).put("caption", "15 өдрөөс")));
        dart.call(MainActivity.WIDGET_CHANNEL, "setSection", section("month_v1", new JSONObject().put("monthLabel", "3-р сар")
                .put("validUntil", now + 24 * HOUR).put("attended", 18).put("total", 22).put("onTime", 15).put("late", 3)
                .put("segments", new JSONArray().put(new JSONObject().put("tone", "success").put("count", 15)))));
        // Leave value and unit are joined with a space, and ratio 0.4 fills 400 of the bar. The
        // month shows attended/total and the counts of on-time and late days.
        assertEquals("12 өдөр", text(widgets.getViewFor(leave), R.id.leave_value));
        assertEquals(400, ((ProgressBar) widgets.getViewFor(leave).findViewById(R.id.leave_bar)).getProgress());
        assertEquals("18/22", text(widgets.getViewFor(month), R.id.month_attended));
        assertEquals(app.getString(R.string.widget_month_counts, 15, 3), text(widgets.getViewFor(month), R.id.month_counts));

        // An unknown section name is rejected with INVALID_ARGS.
        assertEquals("INVALID_ARGS", dart.call(MainActivity.WIDGET_CHANNEL, "setSection", section("week_v1", "{}")).errorCode);

        // A punch stored after a check-in shows on the next REFRESH.
        WidgetStore.getWidgetPrefs(app).edit().putString("punch_v1", "{\"at\":" + now + ",\"exit\":false}").commit();
        // The punch written straight to the preferences shows only after the REFRESH broadcast
        // redraws, and it takes the place of the phase.
        app.sendBroadcast(new Intent(app, HomeWidgetRefreshReceiver.class).setAction("mn.timegate.widgets.REFRESH"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(widgets.getViewFor(today), R.id.today_message).startsWith(app.getString(R.string.widget_punch_in)));

        // clear drops every section. Today goes back to asking to open the app, leave and month
        // show their empty messages, and the refresh alarm is cancelled.
        assertNull(dart.call(MainActivity.WIDGET_CHANNEL, "clear", null).errorCode);
        assertEquals(app.getString(R.string.widget_open_app), text(widgets.getViewFor(today), R.id.today_message));
        assertEquals(app.getString(R.string.widget_leave_empty), text(widgets.getViewFor(leave), R.id.leave_message));
        assertEquals(app.getString(R.string.widget_month_empty), text(widgets.getViewFor(month), R.id.month_message));
        assertNull(refreshAt(alarms));
    }

    @Test
    public void cacheStateAndRefreshTimeRules() {
        // now is fixed at ten hours, so every time below is exact.
        long now = 10 * HOUR;
        // A ring with no value but a from..to range has its progress estimated from where now lies
        // in that range.
        TodayRing estimated = new TodayRing(null, now - HOUR, now + HOUR);
        TodayData data = new TodayData("d", now + 5 * HOUR, null, null, null, new java.util.ArrayList<>(java.util.List.of(
                new TodayPhase(now - HOUR, "a", "info", null, estimated, new TodayCountdown("c", now + 30 * 60_000L), null),
                new TodayPhase(now + 2 * HOUR, "b", "info", null, new TodayRing(null, null, null), null, null))));
        // No snapshot, a stale one, and before the first phase starts the first one shows.
        assertSame(EmptyState.DEFAULT, CompatUtilsKt.resolveCacheState(null, null, now));
        // At validUntil the snapshot is stale and the state is EMPTY. Before the first phase
        // starts, that phase is shown anyway.
        assertSame(EmptyState.EMPTY, CompatUtilsKt.resolveCacheState(data, null, now + 5 * HOUR));
        assertEquals("a", ((PhaseState) CompatUtilsKt.resolveCacheState(data, null, now - 2 * HOUR)).getPhase().label);
        // The ring estimated from from..to, and a ring value clamped to 0..1.
        assertEquals(0.5, ((PhaseState) CompatUtilsKt.resolveCacheState(data, null, now)).getProgress(), 1e-9);
        // The estimated ring gave 0.5, since now is the midpoint of now − HOUR..now + HOUR; a
        // stored value of 1.7 is clamped to 1.0.
        TodayData full = new TodayData("d", now + HOUR, null, null, null, new java.util.ArrayList<>(java.util.List.of(
                new TodayPhase(now, "a", "info", null, new TodayRing(1.7, null, null), null, null))));
        assertEquals(1.0, ((PhaseState) CompatUtilsKt.resolveCacheState(full, null, now)).getProgress(), 0);
        // A punch wins until the data's validUntil; without data for twelve hours; a future one is ignored.
        assertEquals(now + 5 * HOUR, ((PunchState) CompatUtilsKt.resolveCacheState(data, new PunchMarker(now, true), now)).getValidUntil());
        // A punch state lasts until the data's validUntil, here now + 5 h; with no data it lasts
        // twelve hours after the punch. A punch stamped after now is ignored.
        assertEquals(now + 12 * HOUR, CompatUtilsKt.nextScheduledTime(null, new PunchMarker(now, false), now).longValue());
        assertTrue(CompatUtilsKt.resolveCacheState(data, new PunchMarker(now + 1, false), now) instanceof PhaseState);
        // Next refresh: the estimated ring every 10 minutes, then the countdown end, then the next phase.
        assertEquals(now + 600_000L, CompatUtilsKt.nextScheduledTime(data, null, now).longValue());
        // With the estimated ring the refresh comes every ten minutes, now + 600_000. At 25
        // minutes, the countdown end at 30 comes before the next step at 35. At now + HOUR the
        // ring range has ended, so the next phase at now + 2 h follows. Inside phase b only
        // validUntil remains, and at validUntil no refresh is set.
        assertEquals(now + 30 * 60_000L, CompatUtilsKt.nextScheduledTime(data, null, now + 25 * 60_000L).longValue());
        assertEquals(now + 2 * HOUR, CompatUtilsKt.nextScheduledTime(data, null, now + HOUR).longValue());
        assertEquals(now + 5 * HOUR, CompatUtilsKt.nextScheduledTime(data, null, now + 3 * HOUR).longValue());
        assertNull(CompatUtilsKt.nextScheduledTime(data, null, now + 5 * HOUR));
    }

    @Test
    public void loadersRejectBrokenSnapshots() {
        Map<String, String> stored = new HashMap<>();
        // Each snapshot lacks one required part: today has no phases, month no segments, leave no
        // ratio. The punch only lacks exit, which counts as an entry.
        stored.put("today_v1", "{\"dayLabel\":\"d\",\"validUntil\":9,\"phases\":[]}");
        stored.put("month_v1", "{\"monthLabel\":\"m\",\"validUntil\":9,\"attended\":1,\"total\":2,\"onTime\":1,\"late\":0}");
        stored.put("leave_v1", "{\"name\":\"n\",\"value\":\"1\",\"unit\":\"u\",\"caption\":\"c\"}");
        stored.put("punch_v1", "{\"at\":5}");
        stored.forEach((k, v) -> WidgetStore.getWidgetPrefs(app).edit().putString(k, v).commit());
        // No phases, no segments, no ratio: each snapshot is dropped; a punch without exit is an entry.
        assertNull(WidgetStore.loadToday(app));
        assertNull(WidgetStore.loadMonth(app));
        assertNull(WidgetStore.loadLeave(app));
        assertEquals(new PunchMarker(5, false), WidgetStore.loadPunch(app));
        // One phase without its tone drops the whole snapshot; optional parts may be missing.
        String phases = "[{\"at\":1,\"label\":\"a\",\"tone\":\"info\",\"countdown\":{\"label\":\"c\",\"to\":3}},{\"at\":2,\"label\":\"b\"}]";
        // The second phase lacks tone, which drops the whole snapshot; with a tone added it loads.
        WidgetStore.getWidgetPrefs(app).edit().putString("today_v1", "{\"dayLabel\":\"d\",\"validUntil\":9,\"phases\":" + phases + "}").commit();
        assertNull(WidgetStore.loadToday(app));
        WidgetStore.getWidgetPrefs(app).edit().putString("today_v1", "{\"dayLabel\":\"d\",\"validUntil\":9,\"phases\":" + phases.replace("\"b\"", "\"b\",\"tone\":\"x\"") + "}").commit();
        TodayData today = WidgetStore.loadToday(app);
        // The countdown parses, a missing ring becomes an empty TodayRing, and a missing shift is
        // null.
        assertEquals(new TodayCountdown("c", 3), today.phases.get(0).countdown);
        assertEquals(new TodayRing(null, null, null), today.phases.get(1).ring);
        assertNull(today.shift);
    }
}
