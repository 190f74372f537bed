/*
 * Maps broadcasts to PeldeVelNotifier.refresh. The tick action and clock or timezone changes pass
 * false, while boot and package replacement pass true. The dismissed action stores a flag in the
 * shift-progress prefs and cancels the tick alarm.
 */
package mn.timegate.shift

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.peldevel.PeldeVelNotifier

/**
 * Shift progress хэсгийг refresh хийх receiver:
 *  - TICK, TIME_SET, TIMEZONE_CHANGED: refresh.
 *  - BOOT_COMPLETED, QUICKBOOT_POWERON, MY_PACKAGE_REPLACED: refresh.
 *  - DISMISSED (swipe): dismissed flag-ыг суулгаж, TICK alarm-ыг цуцлана.
 */
class PeldeVelReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "mn.timegate.shift.TICK",
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_TIME_CHANGED ->
                PeldeVelNotifier.refresh(context, false)

            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_MY_PACKAGE_REPLACED,
            "android.intent.action.QUICKBOOT_POWERON" ->
                PeldeVelNotifier.refresh(context, true)

            "mn.timegate.shift.DISMISSED" -> {
                // applicationContext is used for the prefs, and apply writes in the background, so
                // the flag may not be on disk yet when onReceive returns.
                context.applicationContext
                    .getSharedPreferences("timegate_shift_progress", Context.MODE_PRIVATE)
                    .edit().putBoolean("dismissed", true).apply()
                // Alarm цуцлах (best-effort)
                try {
                    val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    // Cancelling works only if this PendingIntent matches the one the alarm was
                    // set with: same request code 400, component and action. Flags play no part in
                    // that match.
                    val pi = PendingIntent.getBroadcast(
                        context, 400,
                        Intent(context, PeldeVelReceiver::class.java)
                            .setAction("mn.timegate.shift.TICK"),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    am.cancel(pi)
                } catch (e: Exception) {
                    Log.w("PeldeVel", "cancel alarm failed", e)
                }
            }
        }
    }
}
