/*
 * Renders the Today home-screen widget from the snapshots cached in WidgetStore. update builds one
 * RemoteViews for the widget_today layout. It asks resolveCacheState which applies at the current
 * time: the stored day data or the stored punch. It then fills either the phase view through
 * showPhase or a single message line, and sends the same views to every given id in one
 * updateAppWidget call. The time is read once and handed down, so the state choice, the countdown
 * and the ring all use the same instant.
 */
package today

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.SystemClock
import android.text.format.DateFormat
import android.view.View
import android.widget.RemoteViews
import app.util.resolveCacheState
import app.widget.EmptyState
import app.widget.PhaseState
import app.widget.PunchState
import app.widget.WidgetStore
import app.widget.WidgetViews
import java.util.Date
import mn.timegate.R

/** Draws the Today widget: the current phase with its ring, a fresh punch, or a placeholder. */
object TodayWidgetUpdater {
    fun update(context: Context, manager: AppWidgetManager, ids: IntArray) {
        if (ids.isEmpty()) return
        val now = System.currentTimeMillis()
        val views = RemoteViews(context.packageName, R.layout.widget_today)
        WidgetViews.openAppOnClick(context, views)
        when (val state = resolveCacheState(WidgetStore.loadToday(context), WidgetStore.loadPunch(context), now)) {
            is PhaseState -> {
                // A null message hides the message line; the widget test expects today_message to
                // be invisible once a phase is drawn.
                WidgetViews.showMessage(views, R.id.today_message, R.id.today_content, null)
                showPhase(views, state, now)
            }
            is PunchState -> {
                val text = context.getString(if (state.punch.exit) R.string.widget_punch_out else R.string.widget_punch_in)
                val time = DateFormat.getTimeFormat(context).format(Date(state.punch.at))
                WidgetViews.showMessage(views, R.id.today_message, R.id.today_content, "$text · $time")
            }
            // No snapshot at all asks to open the app; a stale or empty one says there is no data.
            else -> WidgetViews.showMessage(
                views, R.id.today_message, R.id.today_content,
                context.getString(if (state === EmptyState.DEFAULT) R.string.widget_open_app else R.string.widget_today_empty)
            )
        }
        manager.updateAppWidget(ids, views)
    }

    private fun showPhase(views: RemoteViews, state: PhaseState, now: Long) {
        val data = state.data
        val phase = state.phase
        views.setTextViewText(R.id.today_day, listOfNotNull(data.dayLabel, data.shift).joinToString(" · "))
        views.setTextViewText(R.id.today_phase, listOfNotNull(phase.glyph, phase.label).joinToString(" "))
        views.setTextColor(R.id.today_phase, WidgetViews.toneColor(phase.tone))
        // The ring runs on 0..1000 while state.progress is a fraction: a ring value of 0.25
        // becomes 250, and the conversion truncates.
        views.setProgressBar(R.id.today_ring, 1000, (state.progress * 1000).toInt(), false)
        val countdown = phase.countdown?.takeIf { it.to > now }
        // Only a countdown still in the future is shown. Its chronometer base is the remaining
        // time added to elapsedRealtime, so 30 minutes left gives a base 1_800_000 ms ahead, and
        // the label is put before the running time.
        if (countdown != null) {
            // The chronometer counts down on its own between redraws.
            views.setChronometer(R.id.today_countdown, SystemClock.elapsedRealtime() + (countdown.to - now), countdown.label + " %s", true)
            views.setChronometerCountDown(R.id.today_countdown, true)
        }
        views.setViewVisibility(R.id.today_countdown, if (countdown != null) View.VISIBLE else View.GONE)
        // With neither punch present the join is empty, and ifEmpty passes null on instead.
        val punches = listOfNotNull(data.firstPunch, data.lastPunch).joinToString(" – ")
        WidgetViews.setOptionalText(views, R.id.today_punches, punches.ifEmpty { null })
        WidgetViews.setOptionalText(views, R.id.today_summary, phase.summary?.let { "${it.label}: ${it.value}" })
    }
}
