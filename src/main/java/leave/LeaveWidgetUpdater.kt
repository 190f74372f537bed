/*
 * Builds one RemoteViews from the leave record that WidgetStore loads and pushes it to all the
 * given Leave widget ids at once. A tap opens the app. With no stored record, the empty-leave
 * message replaces the content; otherwise the name, value with unit, caption and bar are filled
 * in.
 */
package leave

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import app.widget.WidgetStore
import app.widget.WidgetViews
import mn.timegate.R

/** Draws the Leave widget: the leave balance with its bar, or a placeholder. */
object LeaveWidgetUpdater {
    fun update(context: Context, manager: AppWidgetManager, ids: IntArray) {
        // With no placed Leave widgets, nothing is loaded or drawn.
        if (ids.isEmpty()) return
        val views = RemoteViews(context.packageName, R.layout.widget_leave)
        WidgetViews.openAppOnClick(context, views)
        val leave = WidgetStore.loadLeave(context)
        WidgetViews.showMessage(views, R.id.leave_message, R.id.leave_content, if (leave == null) context.getString(R.string.widget_leave_empty) else null)
        if (leave != null) {
            views.setTextViewText(R.id.leave_name, leave.name)
            views.setTextViewText(R.id.leave_value, "${leave.value} ${leave.unit}")
            // The bar runs from 0 to 1000, so the ratio keeps three decimals. It is clamped to
            // 0..1 first: a ratio of 0.375 draws 375, while 1.4 draws 1000 and -0.2 draws 0.
            views.setProgressBar(R.id.leave_bar, 1000, (leave.ratio.coerceIn(0.0, 1.0) * 1000).toInt(), false)
            views.setTextViewText(R.id.leave_caption, leave.caption)
        }
        manager.updateAppWidget(ids, views)
    }
}
