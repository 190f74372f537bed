package month

import android.appwidget.AppWidgetManager
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.RemoteViews
import app.widget.MonthSegment
import app.widget.WidgetStore
import app.widget.WidgetViews
import mn.timegate.R

/** Draws the Month widget: attendance, on-time and late counts and a bar of the day tones. */
object MonthWidgetUpdater {
    private const val BAR_CELLS = 20

    fun update(context: Context, manager: AppWidgetManager, ids: IntArray) {
        if (ids.isEmpty()) return
        val views = RemoteViews(context.packageName, R.layout.widget_month)
        WidgetViews.openAppOnClick(context, views)
        // Like today's snapshot, the month one is shown only until its validUntil.
        val month = WidgetStore.loadMonth(context)?.takeIf { System.currentTimeMillis() < it.validUntil }
        WidgetViews.showMessage(views, R.id.month_message, R.id.month_content, if (month == null) context.getString(R.string.widget_month_empty) else null)
        if (month != null) {
            views.setTextViewText(R.id.month_label, month.monthLabel)
            views.setTextViewText(R.id.month_attended, "${month.attended}/${month.total}")
            WidgetViews.setOptionalText(views, R.id.month_bar, bar(month.segments.filterIsInstance<MonthSegment>()))
            views.setTextViewText(R.id.month_counts, context.getString(R.string.widget_month_counts, month.onTime, month.late))
        }
        manager.updateAppWidget(ids, views)
    }

    /** A row of cells, each segment's share of them in its tone's colour; null when all counts are 0. */
    fun bar(segments: List<MonthSegment>): CharSequence? {
        val sum = segments.sumOf { it.count.coerceAtLeast(0) }
        if (sum == 0) return null
        val text = SpannableStringBuilder()
        var counted = 0
        for (segment in segments) {
            counted += segment.count.coerceAtLeast(0)
            // Cells up to the running total, rounded, so the row always has BAR_CELLS cells.
            val from = text.length
            repeat((counted * BAR_CELLS + sum / 2) / sum - from) { text.append('█') }
            text.setSpan(ForegroundColorSpan(WidgetViews.toneColor(segment.tone)), from, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }
}
