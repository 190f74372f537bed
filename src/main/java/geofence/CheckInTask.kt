/*
 * Runs one geofence event against the check-in API as a no-argument function, doing blocking HTTP
 * work on the calling thread. The event first goes out with the token held in tokenRef. A 401
 * reply triggers one refresh through /auth/refresh, using the refresh token kept in the Flutter
 * shared-preferences file. The new tokens are written back there, and tokenRef is updated before a
 * single retry. The final status then decides the outcome: the event is queued, dropped, or
 * counted as a success. On success the task shows a notification, clears the active check-in mark
 * on check-out, and records a punch for the home widgets, in that order.
 */
package geofence

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import app.widget.HomeWidgetScheduler
import app.widget.WidgetStore
import notification.NotificationChannels
import mn.timegate.GeofenceBroadcastReceiver
import mn.timegate.R
import org.json.JSONObject
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.internal.Ref

/**
 * Sends one geofence check-in/check-out. On 401 the token is refreshed once
 * and the request retried. Failed attempts are queued; on success a
 * notification is shown, the active check-in mark is cleared (check-out)
 * and the home widgets are refreshed.
 */
internal class CheckInTask(
    val receiver: GeofenceBroadcastReceiver,
    val context: Context,
    val tokenRef: Ref.ObjectRef<String?>,
    val regionId: String,
    val latitude: Double,
    val longitude: Double,
    val deviceId: String,
    val platform: String,
    val deviceName: String,
    val event: String,
    val checkOut: Boolean,
    val mocked: Boolean,
    val eventTime: Long?,
    val retryOnClientError: Boolean,
    val eventTs: Long
) : () -> Unit {
    override fun invoke() {
        // Every path below writes a nativeLog line before it returns, so the log shows which
        // branch each event took.
        val store = GeofenceBroadcastReceiver.store
        // Tier 1: Try direct API call with current token
        val statusCode = GeofenceBroadcastReceiver.sendCheckInRequest(
            context,
            this.tokenRef.element!!,
            regionId,
            this.latitude,
            this.longitude,
            this.deviceId,
            this.platform,
            this.deviceName,
            this.event,
            checkOut,
            this.mocked,
            this.eventTime
        )
        // A null status means no HTTP reply arrived. The event is queued and the task stops, so
        // there is no notification, no mark clearing and no widget update.
        if (statusCode == null) {
            Log.w("NativeGeofence", "Network error during check-in, queueing event")
            store.nativeLog(
                context,
                "АЛДАА: Сүлжээний алдаа → queue ($regionId)"
            )
            // The queued map leaves out deviceId, platform, deviceName and checkOut. eventTime is
            // passed separately. This payload is identical in all four queue paths.
            GeofenceBroadcastReceiver.queueEvent(
                context,
                mapOf(
                    "event" to this.event,
                    "regionId" to regionId,
                    "latitude" to this.latitude,
                    "longitude" to this.longitude,
                    "isMocked" to this.mocked
                ),
                this.eventTime
            )
            return
        }
        // This starts as the first reply and is replaced only by the retry's status, so one invoke
        // sends at most two check-in requests.
        var finalStatus: Int = statusCode
        // Tier 2: If 401, try refresh once
        if (statusCode == 401) {
            Log.d("NativeGeofence", "Token expired, attempting refresh...")
            store.nativeLog(
                context,
                "Token хугацаа дууссан → refresh хийж байна ($regionId)"
            )
            // The refresh token, base URL, tokens and active-mark keys all live in this one prefs
            // file, under keys with the "flutter." prefix.
            val sharedPrefs =
                context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            val refreshToken: String? = sharedPrefs.getString("flutter.bg_refresh_token", null)
            var conn: HttpURLConnection? = null
            // This is null after any failure: no stored refresh token, a non-200 reply, or any
            // exception such as a network error or a missing JSON field. All of these lead to the
            // same queue path below.
            val newAccessToken: String? = if (refreshToken == null) {
                Log.w("NativeGeofence", "No refresh token available")
                null
            } else {
                try {
                    // The default is used both when the key is absent and when the stored value is
                    // null. A base ending in /api gives a request to /api/auth/refresh.
                    val baseUrl = context.getSharedPreferences(
                        "FlutterSharedPreferences",
                        Context.MODE_PRIVATE
                    ).getString(
                        "flutter.api_base_url",
                        "https://api.checkin.example/api"
                    ) ?: "https://api.checkin.example/api"
                    val url = URL("$baseUrl/auth/refresh")
                    val body = JSONObject().apply {
                        put("refreshToken", refreshToken)
                    }
                    // conn is declared outside the try so the catch can still disconnect it when a
                    // failure comes after the connection was opened.
                    conn = url.openConnection() as HttpURLConnection
                    conn.requestMethod = "POST"
                    conn.setRequestProperty("Content-Type", "application/json")
                    conn.connectTimeout = 10000
                    conn.readTimeout = 10000
                    conn.doOutput = true
                    // use closes the output stream once the UTF-8 JSON body is written. The
                    // request completes when responseCode is read on the next line.
                    conn.outputStream.use {
                        it.write(body.toString().toByteArray(Charsets.UTF_8))
                    }
                    val refreshStatusCode = conn.responseCode
                    if (refreshStatusCode == 200) {
                        // Only 200 counts as a refresh; any other status, including other 2xx
                        // codes, is treated as a failure. getJSONObject and getString throw when
                        // "data", "accessToken" or "refreshToken" is missing, and the catch below
                        // turns that into a failed refresh.
                        val responseStr = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                        val response =
                            JSONObject(responseStr)
                        val data = response.getJSONObject("data")
                        val newAccess = data.getString("accessToken")
                        val newRefresh = data.getString("refreshToken")

                        // Save new tokens to Flutter prefs and hand them to the receiver
                        sharedPrefs.edit()
                            .putString("flutter.bg_access_token", newAccess)
                            .putString("flutter.bg_refresh_token", newRefresh)
                            .commit()
                        GeofenceBroadcastReceiver.saveTokens(
                            context,
                            newAccess,
                            newRefresh
                        )
                        Log.d("NativeGeofence", "Token refreshed successfully")
                        conn.disconnect()
                        newAccess
                    } else {
                        Log.w(
                            "NativeGeofence",
                            "Token refresh failed → HTTP $refreshStatusCode"
                        )
                        conn.disconnect()
                        null
                    }
                } catch (e2: Exception) {
                    Log.e("NativeGeofence", "Token refresh error", e2)
                    conn?.disconnect()
                    null
                }
            }
            // Queues with the same payload as a network error, so the event can be sent again
            // later.
            if (newAccessToken == null) {
                Log.w("NativeGeofence", "Refresh failed, queueing event")
                store.nativeLog(
                    context,
                    "АЛДАА: Refresh амжилтгүй → queue ($regionId)"
                )
                GeofenceBroadcastReceiver.queueEvent(
                    context,
                    mapOf(
                        "event" to this.event,
                        "regionId" to regionId,
                        "latitude" to this.latitude,
                        "longitude" to this.longitude,
                        "isMocked" to this.mocked
                    ),
                    this.eventTime
                )
                return
            }
            store.nativeLog(
                context,
                "Refresh амжилттай → дахин check-in ($regionId)"
            )
            // Tier 3: Retry with new token
            this.tokenRef.element = newAccessToken
            // tokenRef was set just above, so any code holding the same Ref sees the new token
            // after this task. A second 401 here is not refreshed again. It falls through to the
            // status checks below, where it is dropped, or queued only when retryOnClientError is
            // true.
            val retryStatus =
                GeofenceBroadcastReceiver.sendCheckInRequest(
                    context,
                    newAccessToken,
                    regionId,
                    this.latitude,
                    this.longitude,
                    this.deviceId,
                    this.platform,
                    this.deviceName,
                    this.event,
                    checkOut,
                    this.mocked,
                    this.eventTime
                )
            if (retryStatus == null) {
                Log.w(
                    "NativeGeofence",
                    "Network error after refresh retry, queueing event"
                )
                store.nativeLog(
                    context,
                    "АЛДАА: Retry сүлжээний алдаа → queue ($regionId)"
                )
                GeofenceBroadcastReceiver.queueEvent(
                    context,
                    mapOf(
                        "event" to this.event,
                        "regionId" to regionId,
                        "latitude" to this.latitude,
                        "longitude" to this.longitude,
                        "isMocked" to this.mocked
                    ),
                    this.eventTime
                )
                return
            }
            // From here on, both paths are handled the same way, whichever request produced the
            // status.
            finalStatus = retryStatus
        }
        // Check final status — any non-2xx status is queued for retry,
        // except 429 (duplicate) and, unless retryOnClientError is set,
        // other client errors (4xx).
        //
        // retryOnClientError үнэн бол 4xx-ийг ч queue-д хийнэ.
        if (finalStatus !in 200..299 && finalStatus != 429) {
            // Examples: 404 with retryOnClientError false is logged and dropped, while with true
            // it is queued. 500 is queued in either case. 429 never reaches this branch.
            if (!this.retryOnClientError && finalStatus in 400..499) {
                store.nativeLog(
                    context,
                    "  → HTTP $finalStatus: сервер татгалзав, queue-д хийхгүй ($regionId)"
                )
                return
            }
            Log.w(
                "NativeGeofence",
                "Check-in failed with HTTP $finalStatus, queueing"
            )
            store.nativeLog(
                context,
                "АЛДАА: HTTP $finalStatus → queue ($regionId)"
            )
            GeofenceBroadcastReceiver.queueEvent(
                context,
                mapOf(
                    "event" to this.event,
                    "regionId" to regionId,
                    "latitude" to this.latitude,
                    "longitude" to this.longitude,
                    "isMocked" to this.mocked
                ),
                this.eventTime
            )
            return
        }
        // 429 passes the first check only because it is excluded there. It ends here without a
        // notification, mark clearing or widget update.
        if (finalStatus == 429) {
            store.nativeLog(
                context,
                "  → 429: давхар бүртгэл, queue-д хийхгүй ($regionId)"
            )
            return
        }
        // Only statuses in 200..299 reach this point.
        val label = if (checkOut) "Check-out" else "Check-in"
        store.nativeLog(
            context,
            "$label амжилттай HTTP $finalStatus ($regionId)"
        )
        // Success notification; skipped without the permission or when
        // notifications are turned off.
        try {
            // POST_NOTIFICATIONS is a runtime permission only from API 33. On older versions, only
            // the enabled check below decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(
                    context,
                    "android.permission.POST_NOTIFICATIONS"
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                store.nativeLog(
                    context,
                    "Мэдэгдэл алгасав: POST_NOTIFICATIONS permission байхгүй"
                )
            } else if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                store.nativeLog(
                    context,
                    "Мэдэгдэл алгасав: мэдэгдэл унтраалттай"
                )
            } else {
                // Channels exist only from API 26. The channel is created only when it is missing,
                // so an existing "auto_checkin" channel keeps its current settings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val nm =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    if (nm.getNotificationChannel("auto_checkin") == null) {
                        NotificationChannels.prepare()
                        val ch =
                            NotificationChannel("auto_checkin", "Автомат бүртгэл", NotificationManager.IMPORTANCE_LOW)
                        ch.setShowBadge(false)
                        nm.createNotificationChannel(ch)
                    }
                }
                val title = if (checkOut) {
                    "Гарах бүртгэл хийгдлээ"
                } else {
                    "Ирц бүртгэгдлээ"
                }
                val text =
                    if (checkOut)
                        "Байршлаас гарсныг автоматаар бүртгэлээ."
                    else
                        "Байршилд суурилан ирцийг автоматаар бүртгэлээ."
                // Tap → open app
                val launchIntent =
                    context.packageManager.getLaunchIntentForPackage(
                        context.packageName
                    )
                // With request code 300 and FLAG_UPDATE_CURRENT, each success reuses the same
                // PendingIntent. FLAG_IMMUTABLE keeps the system from altering it and is required
                // when targeting API 31 or later.
                val openPi =
                    if (launchIntent != null)
                        PendingIntent.getActivity(
                            context,
                            300,
                            launchIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    else
                        null
                val builder = NotificationCompat.Builder(
                    context,
                    "auto_checkin"
                )
                builder.setSmallIcon(R.drawable.ic_stat_timegate)
                builder.setColor(ContextCompat.getColor(
                    context,
                    R.color.notification_color_dark
                ))
                builder.setContentTitle(title)
                builder.setContentText(text)
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                builder.setAutoCancel(true)
                if (openPi != null) builder.setContentIntent(openPi)
                val notif = builder.build()
                // A null tag with id 300 replaces the previous success notification instead of
                // adding another, so only the latest check-in or check-out is shown.
                NotificationManagerCompat.from(context).notify(
                    null,
                    300,
                    notif
                )
                store.nativeLog(
                    context,
                    "Мэдэгдэл харуулав: $title"
                )
            }
        } catch (e2: Exception) {
            // Any notification failure is logged and swallowed, so mark clearing and the widget
            // update still run.
            Log.e(
                "AutoCheckInNotifier",
                "showSuccess failed",
                e2
            )
            store.nativeLog(
                context,
                "Мэдэгдэл АЛДАА: ${e2.message}"
            )
        }
        // On check-out, clear the active check-in mark for this region unless
        // it was set after this event.
        if (checkOut) {
            // The mark is cleared only when it names this region and its timestamp is not later
            // than eventTs. For example, a mark at 1000 with eventTs 900 is kept, while a mark at
            // 900 or earlier is cleared. A missing timestamp reads as 0 and so is cleared.
            try {
                val prefs =
                    context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                val activeId = prefs.getString("flutter.active_checkin_location_id", null)
                if (activeId == regionId) {
                    val activeTs = prefs.getLong("flutter.active_checkin_ts", 0L)
                    if (activeTs <= this.eventTs) {
                        prefs.edit()
                            .remove("flutter.active_checkin_location_id")
                            .remove("flutter.active_checkin_ts")
                            .remove("flutter.active_checkin_seen_ts")
                            .commit()
                        store.nativeLog(
                            context,
                            "  → идэвхтэй авто ирцийн тэмдэг арилав ($regionId)"
                        )
                    }
                }
            } catch (e: Exception) {
                Log.w(
                    "NativeGeofence",
                    "clearActiveCheckInMark failed",
                    e
                )
            }
        }
        // Record the punch for the home widgets and refresh them.
        val nowMs = System.currentTimeMillis()
        // The punch stores the current time, not eventTime or eventTs, together with the exit
        // flag. commit finishes before refreshAll, so the widgets read the new value.
        try {
            val p = WidgetStore.getWidgetPrefs(context).edit()
            val obj = JSONObject()
            obj.put("at", nowMs)
            obj.put("exit", checkOut)
            val json = obj.toString()
            p.putString("punch_v1", json).commit()
            HomeWidgetScheduler.refreshAll(context)
        } catch (e: Exception) {
            Log.w("HomeWidgets", "markPunch failed", e)
        }
    }
}
