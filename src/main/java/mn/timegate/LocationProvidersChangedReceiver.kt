/*
 * Reacts to changes of the device's location switch. onReceive accepts only provider-changed and
 * mode-changed broadcasts, skips repeats within 5 seconds, and does nothing unless the Flutter
 * auto check-in flag is on. With location on, it re-registers geofences under goAsync and hands
 * the pending result to a ReceiverFinishTask. With location off, it posts a warning notification
 * at most once per 24 hours, and only when notification permission is held.
 */
package mn.timegate

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import geofence.GeofenceRegistrar

/**
 * Location асаасан/унтраасныг илрүүлнэ.
 * - auto_checkin=OFF: юу ч хийхгүй.
 * - auto_checkin=ON + Location асаалттай: goAsync()-ээр шалгалт эхлүүлнэ.
 * - auto_checkin=ON + Location унтраалттай: POST_NOTIFICATIONS зөвшөөрөлтэй бол
 *   notification илгээнэ (24 цагийн debounce-тэй).
 * - Debounce: 5 секундийн доторх давхар broadcast-ийг алгасна.
 */
class LocationProvidersChangedReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "LocProvChanged"
        /**
         * A fixed id makes a later warning replace the earlier one instead of stacking a second
         * notification.
         */
        const val NOTIFICATION_ID = 9201
        private const val DEBOUNCE_MS = 5_000L
        const val initMarker = 0

        /**
         * Kept in memory in the companion, so every instance in one process shares it. It resets
         * to 0 when the process restarts, which lets the first broadcast after a restart through.
         */
        @Volatile
        var lastBurstTime: Long = 0L
    }

    override fun onReceive(context: Context, intent: Intent) {
        val store = GeofenceBroadcastReceiver.store
        store.nativeLog(context, "[Android] receiver called, action=${intent.action}")
        when (intent.action) {
            LocationManager.PROVIDERS_CHANGED_ACTION,
            LocationManager.MODE_CHANGED_ACTION -> {}
            else -> return
        }

        // Burst dedup (5 секундийн дотоор давхар ирсэн broadcast-ийг алгасана)
        val now = System.currentTimeMillis()
        // For example, broadcasts at 1,000 ms and 3,500 ms: the second is 2,500 ms later and is
        // skipped, while one at 6,100 ms passes. The stamp is set before the auto check-in check,
        // so a broadcast that ends there still opens a new window.
        if (now - lastBurstTime < DEBOUNCE_MS) {
            Log.d(TAG, "Burst dedup: ${now - lastBurstTime}ms ago → skip")
            return
        }
        lastBurstTime = now

        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return

        // A provider that throws counts as off, and location counts as on when either GPS or
        // network is enabled.
        val gpsEnabled = try {
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (_: Exception) { false }
        val networkEnabled = try {
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (_: Exception) { false }
        val locationOn = gpsEnabled || networkEnabled
        Log.d(TAG, "PROVIDERS_CHANGED: gps=$gpsEnabled network=$networkEnabled → locationOn=$locationOn")
        store.nativeLog(context, "PROVIDERS_CHANGED → locationOn=$locationOn")

        val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        val autoCheckinOn = prefs.getBoolean("flutter.geofence_auto_checkin", false)

        if (!autoCheckinOn) {
            Log.d(TAG, "Auto check-in OFF → no-op")
            return
        }
        if (locationOn) {
            // Keep the receiver alive until the started work calls back
            val pendingResult = goAsync()
            GeofenceRegistrar.reRegister(context, "location асаасны дараа", geofence.ReceiverFinishTask(pendingResult, 1))
        } else {

            // ── Location унтарсан ──
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED
            ) {
                Log.w(TAG, "POST_NOTIFICATIONS not granted → notification алгасав")
                store.nativeLog(context, "Notification алгасав: POST_NOTIFICATIONS permission байхгүй")
                return
            }

            // ── 24 цагийн debounce ──
            val shownAt = System.currentTimeMillis()
            val lastWarnedAt = prefs.getLong("flutter.loc_perm_warning_shown_at", 0L)
            val elapsed = shownAt - lastWarnedAt
            // For example, a warning 23 hours ago gives an elapsed 82,800,000 ms, below
            // 86,400,000, so no notification. The default of 0 makes the first warning pass.
            if (elapsed < 24 * 3600_000L) {
                Log.d(TAG, "Notification debounced (${elapsed / 1000}с өмнө)")
                return
            }
            // The stamp is saved before the notification is built, so an exception below still
            // silences warnings for a day.
            prefs.edit().putLong("flutter.loc_perm_warning_shown_at", shownAt).apply()

            // ── Notification channel ──────────────────────────────────────
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (nm.getNotificationChannel("auto_checkin") == null) {
                    val ch = NotificationChannel(
                        "auto_checkin",
                        "Автомат бүртгэл",
                        NotificationManager.IMPORTANCE_LOW,
                    ).also {
                        it.setShowBadge(false)
                    }
                    nm.createNotificationChannel(ch)
                }
            }

            // ── Notification үүсгэнэ ──────────────────────────────────────
            val notification = NotificationCompat.Builder(context, "auto_checkin")
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(context, R.color.notif_color))
                .setContentTitle("Автомат бүртгэл зогссон")
                .setContentText("Location унтраалттай байна. Settings-аас асаана уу — эс тэгвэл оффис орох/гарах үед бүртгэл хийгдэхгүй.")
                .setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText("Location унтраалттай байна. Settings-аас асаахгүй бол оффис орох/гарах үед автомат бүртгэл хийгдэхгүй.")
                )
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .build()

            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Posted under the fixed id; setAutoCancel removes it when the user taps it.
            nm.notify(NOTIFICATION_ID, notification)

            store.nativeLog(context, "Location унтарсан → notification илгээв")
        }
    }
}
