/*
 * Refreshes the three home-screen widget kinds and keeps one wake-up alarm set for the next
 * refresh. refreshAll gets the placed widget ids for each provider, passes them to that kind's
 * updater, then calls scheduleNext. scheduleNext gathers wake times only for kinds that have
 * placed widgets, takes the earliest, and sets or cancels one broadcast alarm aimed at the refresh
 * receiver. Errors are logged rather than thrown.
 */
package app.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import app.util.nextScheduledTime
import today.TodayWidgetUpdater
import mn.timegate.widgets.HomeWidgetRefreshReceiver
import mn.timegate.widgets.LeaveWidgetProvider
import mn.timegate.widgets.MonthWidgetProvider
import mn.timegate.widgets.TodayWidgetProvider
import leave.LeaveWidgetUpdater
import month.MonthWidgetUpdater

object HomeWidgetScheduler {
    fun refreshAll(context: Context) {
        try {
            // Returning here also skips scheduleNext, so the alarm set on an earlier run stays as
            // it was.
            val mgr = AppWidgetManager.getInstance(context) ?: return

            val todayIds = getWidgetIds(context, mgr, TodayWidgetProvider::class.java)
            TodayWidgetUpdater.update(context, mgr, todayIds)

            val leaveIds = getWidgetIds(context, mgr, LeaveWidgetProvider::class.java)
            LeaveWidgetUpdater.update(context, mgr, leaveIds)

            val monthIds = getWidgetIds(context, mgr, MonthWidgetProvider::class.java)
            MonthWidgetUpdater.update(context, mgr, monthIds)

            // An exception in any updater jumps past this call, so scheduling happens only after
            // all three updates succeed.
            scheduleNext(context)
        } catch (t: Exception) {
            Log.w("HomeWidgets", "refreshAll failed", t)
        }
    }

    private fun scheduleNext(context: Context) {
        val now = System.currentTimeMillis()
        try {
            val mgr = AppWidgetManager.getInstance(context) ?: return

            // Only wake the device for data that a placed widget actually shows.
            val wakeCandidates = ArrayList<Long>(3)
            if (getWidgetIds(context, mgr, TodayWidgetProvider::class.java).isNotEmpty()) {
                val today = WidgetStore.loadToday(context)
                val punch = WidgetStore.loadPunch(context)
                nextScheduledTime(today, punch, now)?.let { wakeCandidates += it }
            }
            if (getWidgetIds(context, mgr, MonthWidgetProvider::class.java).isNotEmpty()) {
                val month = WidgetStore.loadMonth(context)
                // A validUntil at or before now is dropped, so an expired month never asks for an
                // alarm in the past.
                val monthNext = month?.validUntil?.takeIf { it > now }
                if (monthNext != null) wakeCandidates += monthNext
            }
            // The earliest time wins: candidates 9:00 and 12:00 give 9:00, and no candidates give
            // null.
            val next = wakeCandidates.minOrNull()

            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, HomeWidgetRefreshReceiver::class.java)
                .setAction("mn.timegate.widgets.REFRESH")
            // The request code, receiver and action are the same on every run, so this yields the
            // same PendingIntent and a new alarm replaces the old one.
            val pi = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            if (next == null) {
                // With nothing to wait for, any alarm left from an earlier run is removed.
                am.cancel(pi)
                return
            }

            try {
                // Exact alarm where allowed, otherwise a 10 minute window.
                val windowMs = 600_000L
                // Below Android 12 (S), no exact-alarm permission check is needed.
                val canExact = Build.VERSION.SDK_INT < Build.VERSION_CODES.S || am.canScheduleExactAlarms()
                if (canExact) {
                    am.setExact(AlarmManager.RTC_WAKEUP, next, pi)
                } else {
                    // The alarm may fire anywhere from next to next plus ten minutes.
                    am.setWindow(AlarmManager.RTC_WAKEUP, next, windowMs, pi)
                }
            } catch (_: SecurityException) {
                // If the exact call is refused, the same ten minute window is used instead.
                val windowMs = 600_000L
                am.setWindow(AlarmManager.RTC_WAKEUP, next, windowMs, pi)
            }

        } catch (t: Exception) {
            Log.w("HomeWidgets", "scheduleNext failed", t)
        }
    }

    fun getWidgetIds(context: Context, mgr: AppWidgetManager, cls: Class<*>): IntArray {
        val cn = ComponentName(context, cls)
        // A null result becomes an empty array, so callers can test isNotEmpty directly.
        return mgr.getAppWidgetIds(cn) ?: intArrayOf()
    }
}
