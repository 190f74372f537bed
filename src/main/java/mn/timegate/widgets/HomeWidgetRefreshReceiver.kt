package mn.timegate.widgets

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.widget.HomeWidgetScheduler

/** The widgets' refresh alarm: redraws them and sets the next alarm. */
class HomeWidgetRefreshReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "mn.timegate.widgets.REFRESH") HomeWidgetScheduler.refreshAll(context)
    }
}
