/*
 * Three AppWidgetProvider subclasses, one for each home widget kind, so each kind can be declared
 * as its own provider. Their onUpdate ignores the manager and the ids it receives and calls
 * HomeWidgetScheduler.refreshAll with only the context.
 */
package mn.timegate.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import app.widget.HomeWidgetScheduler

// Each update redraws all three widget kinds and re-arms the refresh alarm.

class TodayWidgetProvider : AppWidgetProvider() {
    /**
     * The ids passed in are not used: refreshAll looks up what it draws on its own.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        HomeWidgetScheduler.refreshAll(context)
    }
}

class LeaveWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        HomeWidgetScheduler.refreshAll(context)
    }
}

class MonthWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        HomeWidgetScheduler.refreshAll(context)
    }
}
