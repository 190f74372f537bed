/*
 * Turns geofence enter and exit transitions into attendance check-ins. onReceive drops errors,
 * other transitions and mocked locations, and updates the exit-watch regions for each triggered
 * geofence. It then either hands an event map to the registered listener or builds a CheckInTask
 * through dispatchEvent. dispatchEvent queues the event in preferences when no access token is
 * stored. Otherwise it runs the task inline or on a new thread recorded in checkIns. After the
 * loop, onReceive joins the threads started during that loop under goAsync, so the broadcast stays
 * open until they end.
 */
package mn.timegate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import events.EventListener
import geofence.CheckInTask
import geofence.ExitEntry
import geofence.ExitWatchManager
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref

/**
 * Геофенс enter болон exit event-уудыг хүлээн авч:
 * 1. Flutter listener байвал → listener-ээр дамжуулна
 * 2. Үгүй бол → API-д шууд check-in хийнэ
 *
 * Event queue: 24 цагаас хуучин event устгана, хамгийн ихдээ 20 event хадгална.
 */
class GeofenceBroadcastReceiver : BroadcastReceiver() {

    /** Check-in threads started since the last onReceive handed them on. */
    private val checkIns = mutableListOf<Thread>()

    /**
     * Holds the state and helpers shared by every receiver instance; none of them touch
     * per-instance fields.
     */
    companion object {
        /** Flutter engine байгаа үед event дамжуулах listener */
        @Volatile
        var eventListener: EventListener? = null

        private const val TAG = "NativeGeofence"

        /** Queue that the debug refresh detaches while it runs as if the app were killed. */
        @JvmField
        @Volatile
        var pendingQueue: J3.a_2<Map<String, Any>>? = null

        // The ExitWatchManager singleton: both receivers log through its nativeLog, and onReceive
        // locks on it while editing regions.
        @JvmField
        val store = ExitWatchManager.instance

        // One value serves as both connect timeout and read timeout, so each phase of a request
        // can block its thread for up to 10 seconds.
        private val API_TIMEOUT_MS     = 10_000L

        /**
         * Check-in API-д хүсэлт илгээнэ.
         *
         * @param eventTime Geofence event үүсгэсэн Unix timestamp (ms). null бол eventTime илгээхгүй
         * @return HTTP response code эсвэл null (алдаа гарсан үед)
         */
        fun sendCheckInRequest(
            context: Context,
            token: String,
            geofenceId: String,
            latitude: Double,
            longitude: Double,
            deviceId: String,
            devicePlatform: String,
            deviceName: String,
            source: String,
            isExitEvent: Boolean,
            isMocked: Boolean,
            eventTime: Long?,
        ): Int? {
            // Every exception, from a malformed base URL to a network failure, is caught below and
            // becomes null. Callers therefore get either an HTTP status or null; non-2xx statuses
            // come back as plain codes.
            return try {
                val prefs   = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                // The Flutter shared_preferences plugin stores its keys in this file with a
                // "flutter." prefix. A missing value falls back to the built-in base URL.
                val baseUrl = prefs.getString("flutter.api_base_url", null)
                    ?: "https://api.checkin.example/api"

                // The stored base URL must not end in a slash, or the path gets a double slash.
                val url = URL("$baseUrl/attendance/check-in")

                val body = JSONObject().apply {
                    put("locationId",           geofenceId)
                    put("latitude",             latitude)
                    put("longitude",            longitude)
                    put("isMocked",             isMocked)
                    put("isWifiConnected",      false)
                    put("deviceId",             deviceId)
                    put("devicePlatform",       devicePlatform)
                    put("deviceName",           deviceName)
                    put("source",               source)
                    // The notes text is the only body field that tells an exit apart from an
                    // entry.
                    put("notes", if (isExitEvent) "Автомат гарах бүртгэл" else "Автомат бүртгэл")
                    // eventTime-г UTC ISO-8601 форматаар дамжуулна
                    if (eventTime != null) {
                        // A new formatter per call keeps the non-thread-safe SimpleDateFormat out
                        // of shared use across check-in threads. Pinning it to UTC matches the
                        // literal Z; e.g. eventTime 0 becomes 1970-01-01T00:00:00.000Z.
                        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                        sdf.timeZone = TimeZone.getTimeZone("UTC")
                        put("eventTime", sdf.format(Date(eventTime)))
                    }
                }

                (url.openConnection() as HttpURLConnection).run {
                    try {
                        requestMethod = "POST"
                        setRequestProperty("Content-Type",  "application/json")
                        setRequestProperty("Authorization", "Bearer $token")
                        connectTimeout = API_TIMEOUT_MS.toInt()
                        readTimeout    = API_TIMEOUT_MS.toInt()
                        doOutput = true
                        // Setting doOutput makes the connection send this body. Kotlin's
                        // toByteArray encodes as UTF-8, which keeps the Mongolian notes intact.
                        outputStream.use { it.write(body.toString().toByteArray()) }
                        // Reading responseCode blocks until the server answers and returns
                        // statuses such as 401 without throwing.
                        val code = responseCode
                        Log.d(TAG, "Native check-in ($source) → HTTP $code")
                        code
                    } finally {
                        // disconnect runs in finally, so the connection is released even when the
                        // write or the read throws.
                        disconnect()
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Native check-in failed ($source)", e)
                null
            }
        }

        /**
         * Event-ийг queue-д хийнэ (24 цаг хадгалагдана, дээд тал 20 event)
         * @param queuedAtMs Geofence event үүсгэсэн Unix timestamp (ms). null бол одоогийн хугацааг ашиглана
         */
        fun queueEvent(context: Context, eventMap: Map<String, Any>, queuedAtMs: Long?) {
            // The queue is a single JSON array string in its own preferences file, separate from
            // the Flutter prefs.
            val prefs = context.getSharedPreferences("native_geofence_queue", Context.MODE_PRIVATE)
            val queueStr = prefs.getString("queued_events", null)
            val queue = if (queueStr != null) JSONArray(queueStr) else JSONArray()

            val maxAgeMs = 24L * 3600_000L  // 24 цаг
            val maxSize = 20
            val now = System.currentTimeMillis()

            // 1) Expired entries-г цэвэрлэнэ (24 цагаас хуучин)
            val cleaned = JSONArray()
            for (i in 0 until queue.length()) {
                val obj = queue.optJSONObject(i)
                // Entries without queuedAt read as 0 and are dropped. The cutoff is inclusive, so
                // an entry exactly 24 hours old survives. Because queuedAt can be a past event
                // time, an event already older than a day is still added below but removed on the
                // next call.
                if (obj != null && obj.optLong("queuedAt", 0) >= now - maxAgeMs) {
                    cleaned.put(obj)
                }
            }

            // 2) Max size check
            if (cleaned.length() >= maxSize) {
                store.nativeLog(context, "Queue дүүрсэн ($maxSize), шинэ event алгасав")
                return
            }

            // 3) Event нэмнэ
            val event = JSONObject(eventMap).apply {
                // dispatchEvent passes its eventTime here, and onReceive gives null, so live
                // geofence events are stamped with the current time.
                put("queuedAt", queuedAtMs ?: System.currentTimeMillis())
            }
            cleaned.put(event)

            // The whole array is rewritten as one string; apply saves it to disk asynchronously.
            prefs.edit().putString("queued_events", cleaned.toString()).apply()
            Log.d(TAG, "Event queued: ${eventMap["event"]} ${eventMap["regionId"]}")
            store.nativeLog(context, "Queue: ${eventMap["event"]} ${eventMap["regionId"]} (нийт ${cleaned.length()})")
        }

        /**
         * Token-ийг EncryptedSharedPreferences (flutter_secure_storage)-д хадгална.
         */
        fun saveTokens(context: Context, accessToken: String, refreshToken: String) {
            // Opens the encrypted "FlutterSecureStorage" file with a master key held in the
            // Android Keystore. Any failure is only logged, and the caller gets no signal.
            try {
                val masterKey = MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build()
                val encryptedPrefs = EncryptedSharedPreferences.create(
                    context,
                    "FlutterSecureStorage",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
                )
                // Sync commit
                encryptedPrefs.edit().apply {
                    putString("accessToken", accessToken)
                    putString("refreshToken", refreshToken)
                    // commit writes synchronously, and both tokens go in one edit, so the access
                    // token and the refresh token are stored together.
                    commit()
                }
                Log.d(TAG, "Tokens saved to EncryptedSharedPreferences (flutter_secure_storage)")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to save tokens to EncryptedSharedPreferences", e)
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // fromIntent yields null when the intent carries no geofencing data, and that case is
        // handled like an error.
        val geofencingEvent = GeofencingEvent.fromIntent(intent)

        // Error case
        if (geofencingEvent == null || geofencingEvent.hasError()) {
            Log.e(TAG, "Geofence event error: ${geofencingEvent?.errorCode}")
            store.nativeLog(context, "АЛДАА: GeofencingEvent error code=${geofencingEvent?.errorCode}")
            return
        }

        // Dwell and any other transition end the broadcast without logging or work.
        val transitionType = when (geofencingEvent.geofenceTransition) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> "enter"
            Geofence.GEOFENCE_TRANSITION_EXIT -> "exit"
            else -> return
        }

        val triggeredGeofences = geofencingEvent.triggeringGeofences ?: return

        val triggeredLocation = geofencingEvent.triggeringLocation

        // Without a triggering location the event counts as not mocked. From Android 12 (S) isMock
        // replaces the deprecated isFromMockProvider.
        val isMocked = triggeredLocation?.let { loc ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) loc.isMock
            else @Suppress("DEPRECATION") loc.isFromMockProvider
        } ?: false

        // Mock location — fast log + early return
        if (isMocked) {
            Log.w(TAG, "Mock geofence $transitionType blocked")
            store.nativeLog(context, "ХУУРАМЧ БАЙРШИЛ: ${transitionType.uppercase()} event блоклов")
            return
        }

        // Determine trigger (requestState vs actual boundary crossing)
        val trigger = determineTriggerSource(context, transitionType)

        for (geofence in triggeredGeofences) {
            val regionId = geofence.requestId

            // Update exit watch entries
            if (transitionType == "enter") {
                val watch = ExitWatchManager.instance
                val enteredAt = System.currentTimeMillis()
                synchronized(watch) {
                    try {
                        val entries = ExitWatchManager.loadRegions(context)
                        entries[regionId] = ExitEntry(enteredAt, enteredAt)
                        ExitWatchManager.saveRegions(context, entries)
                        ExitWatchManager.schedule(context)
                    } catch (e: Exception) {
                        Log.w("ExitWatch", "onEnter failed", e)
                    }
                }
            } else {
                val watch = ExitWatchManager.instance
                synchronized(watch) {
                    watch.removeRegions(context, listOf(regionId))
                }
            }

            // Without a location both coordinates become 0.0, and they are sent or queued as they
            // are.
            val lat = triggeredLocation?.latitude ?: 0.0
            val lng = triggeredLocation?.longitude ?: 0.0

            val eventMap = mapOf<String, Any>(
                "event" to transitionType,
                "regionId" to geofence.requestId,
                "latitude" to lat,
                "longitude" to lng,
                "isMocked" to isMocked,
                "trigger" to trigger
            )

            Log.d(TAG, "$transitionType ${geofence.requestId}")

            // Dispatch to listener or handle natively
            val listener = eventListener
            // When a listener is set, the event goes only to it, and no native check-in or
            // queueing happens for this geofence.
            if (listener != null) {
                store.nativeLog(context, "${transitionType.uppercase()} ${geofence.requestId} → Flutter-д дамжуулав")
                listener.onEvent(eventMap)
                continue
            }

            // An exit maps to geofence_exit, an enter inside the registration window to
            // geofence_state, and any other enter to geofence. For example, an enter 10 seconds
            // after registration sends geofence_state.
            val eventType = if (transitionType != "enter") "geofence_exit"
                else if (trigger == "state") "geofence_state" else "geofence"
            // Read here only for the log line; sendCheckInRequest reads the base URL again, with
            // its own fallback.
            val baseUrl = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getString("flutter.api_base_url", "https://api.checkin.example/api")
                ?: "https://api.checkin.example/api"
            store.nativeLog(
                context,
                "${transitionType.uppercase()} ${geofence.requestId} (lat=$lat, lng=$lng) → Flutter байхгүй, native HTTP эхлэв [$baseUrl]"
            )

            // Passes no eventTime and onCallerThread=false, so the HTTP call runs off the main thread
            // that onReceive runs on.
            dispatchEvent(
                context,
                geofence.requestId,
                lat,
                lng,
                eventType,
                isMocked,
                null,
                false,
                true,
            )
        }

        // goAsync keeps the broadcast, and with it the process, alive until its check-ins end.
        if (checkIns.isNotEmpty()) {
            // The list is copied and then cleared, so the wait covers exactly the threads started
            // during this call.
            val started = checkIns.toList().also { checkIns.clear() }
            val pendingResult = goAsync()
            // This helper thread blocks on the joins instead of the main thread. finish then
            // releases the broadcast once every check-in thread has ended.
            thread { started.forEach { it.join() }; pendingResult?.finish() }
        }
    }

    /**
     * Determine if this is a state-check (requestState at startup) or actual boundary crossing.
     */
    private fun determineTriggerSource(context: Context, transitionType: String): String {
        // An enter counts as "state" when it comes 0 to 30,000 ms after last_register_at; e.g.
        // registered at 1,000,000 and entered at 1,020,000 gives 20,000, so "state". A stored 0
        // means never registered, and a future timestamp gives a negative gap, so both give
        // "boundary".
        return if (transitionType == "enter") {
            val registerTs = context.getSharedPreferences("native_geofence_queue", Context.MODE_PRIVATE)
                .getLong("last_register_at", 0L)
            if (registerTs > 0L &&
                (System.currentTimeMillis() - registerTs) in 0..30_000L) "state" else "boundary"
        } else {
            "boundary"
        }
    }

    /** The native check-in of a killed app (debug channel, reached by reflection). */
    private fun performNativeCheckIn(context: Context, locationId: String, lat: Double, lng: Double, source: String) {
        // Passes source as the event type, with no mock flag, no event time and a background
        // thread.
        store.nativeLog(context, "[Debug] native check-in $locationId (lat=$lat, lng=$lng)")
        dispatchEvent(context, locationId, lat, lng, source, false, null, false, true)
    }

    /**
     * Sends a geofence event to the API, or queues it when no access token is stored.
     */
    fun dispatchEvent(
        context: Context,
        geofenceId: String,
        lat: Double,
        lng: Double,
        eventType: String,
        isMocked: Boolean,
        eventTime: Long?,
        onCallerThread: Boolean,
        retryOnClientError: Boolean,
    ) {
        // The access token comes from the plain Flutter prefs, not from the encrypted store that
        // saveTokens writes.
        val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        val accessToken = prefs.getString("flutter.bg_access_token", null)

        if (accessToken == null) {
            Log.w(TAG, "No access token, queueing event")
            store.nativeLog(context, "АЛДАА: accessToken null → event queue-д хийв ($geofenceId)")
            // The queued map keeps the event type and coordinates but no device fields. queuedAt
            // becomes eventTime, or the current time when eventTime is null.
            queueEvent(context, mapOf(
                "event" to eventType, "regionId" to geofenceId,
                "latitude" to lat, "longitude" to lng, "isMocked" to isMocked,
            ), eventTime)
            return
        }

        // A missing device id or name becomes an empty string, and a missing platform becomes
        // "android".
        val deviceId = prefs.getString("flutter.bg_device_id", null) ?: ""
        val devicePlatform = prefs.getString("flutter.bg_device_platform", null) ?: "android"
        val deviceName = prefs.getString("flutter.bg_device_name", null) ?: ""
        val isExitEvent = eventType == "geofence_exit"

        // Only the first 30 characters of the device id reach the log.
        store.nativeLog(context, "[device] id=${deviceId.take(30)} platform=$devicePlatform ($geofenceId)")

        val queuedAtTimestamp = System.currentTimeMillis()

        // The token is wrapped in Ref.ObjectRef, a mutable holder that the task receives in place
        // of the bare string.
        val task = CheckInTask(
            this, context, Ref.ObjectRef<String?>().also { it.element = accessToken }, geofenceId, lat, lng,
            deviceId, devicePlatform, deviceName, eventType, isExitEvent,
            isMocked, eventTime, retryOnClientError, queuedAtTimestamp
        )

        // onCallerThread=true runs the network call on the caller's thread, so it must not be the main
        // thread.
        if (onCallerThread) {
            // Runs the whole check-in before dispatchEvent returns, so the caller waits for the
            // network.
            task()
        } else {
            // Run the API call on a background thread; onReceive waits for it through goAsync.
            checkIns += thread { task() }
        }
    }
}
