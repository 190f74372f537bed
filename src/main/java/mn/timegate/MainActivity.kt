/*
 * Hosts the Flutter UI and connects it to native code. configureFlutterEngine binds the geofence,
 * debug and integrity channels to GeofenceMethodHandler, and the shift and widget channels to
 * NativeMethodRouter; the int passed with this activity tells each handler which channel it
 * serves. The geofence event channel stores a listener in GeofenceBroadcastReceiver's static field
 * while Dart listens and clears it on cancel. geofencePendingIntent always builds the same mutable
 * broadcast, so geofences added here and those GeofenceRegistrar adds again share one
 * PendingIntent.
 */
package mn.timegate

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.background.NativeMethodRouter
import events.EventListener
import geofence.GeofenceMethodHandler
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

/**
 * The activity the host starts. It owns the geofencing client and the geofence PendingIntent, and
 * registers the method channels and the geofence event channel with the Flutter engine.
 */
class MainActivity : FlutterActivity() {

    @JvmField
    var geofencingClient: C1.c_2? = null

    /** The geofence PendingIntent; the re-registration uses the same one. */
    @JvmField
    val pendingIntent = I3.g_2 { geofencePendingIntent(this) }

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, which attaches the engine and calls configureFlutterEngine,
        // so the field is ready before the handlers are created.
        geofencingClient = C1.c_2(this, this, C1.c_2.i, o1.b_2.a, o1.e_2.b)
        super.onCreate(savedInstanceState)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor
        MethodChannel(messenger, GEOFENCE_CHANNEL).setMethodCallHandler(GeofenceMethodHandler(this, 0))
        MethodChannel(messenger, DEBUG_CHANNEL).setMethodCallHandler(GeofenceMethodHandler(this, 1))
        MethodChannel(messenger, INTEGRITY_CHANNEL).setMethodCallHandler(GeofenceMethodHandler(this, 2))
        MethodChannel(messenger, SHIFT_CHANNEL).setMethodCallHandler(NativeMethodRouter(this, 2))
        MethodChannel(messenger, WIDGET_CHANNEL).setMethodCallHandler(NativeMethodRouter(this, 1))
        EventChannel(messenger, GEOFENCE_EVENTS).setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
                // The receiver may report from any thread, but an EventSink must be called on the
                // main thread, so every event is posted through the main-looper handler.
                GeofenceBroadcastReceiver.eventListener = EventListener { event -> handler.post { events.success(event) } }
            }

            override fun onCancel(arguments: Any?) {
                // From now on GeofenceBroadcastReceiver has no listener, until Dart listens again.
                GeofenceBroadcastReceiver.eventListener = null
            }
        })
    }

    companion object {
        /**
         * These names must match the ones the Dart side opens, or its calls find no handler.
         */
        const val GEOFENCE_CHANNEL = "mn.timegate/geofence"
        const val DEBUG_CHANNEL = "mn.timegate/debug"
        const val INTEGRITY_CHANNEL = "mn.timegate/integrity"
        const val SHIFT_CHANNEL = "mn.timegate/shift_progress"
        const val WIDGET_CHANNEL = "mn.timegate/home_widgets"
        const val GEOFENCE_EVENTS = "mn.timegate/geofence_events"

        @JvmField
        var initMarker = 0

        /** The mutable broadcast to GeofenceBroadcastReceiver that every geofence is registered with. */
        @JvmStatic
        fun geofencePendingIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(
            context, 0, Intent(context, GeofenceBroadcastReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
    }
}
