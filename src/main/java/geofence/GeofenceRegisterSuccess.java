/*
 * Stamps last_register_at in the native_geofence_queue preferences, then writes the same message
 * to Logcat and to the capped native log. loadQueuedEvents leaves this stamp in place because it
 * removes only queued_events. The argument is ignored and i_2.a is returned.
 */
package geofence;

import I3.i_2;

import V3.l_2;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import mn.timegate.GeofenceBroadcastReceiver;

/**
 * Success callback for geofence re-registration: records the register time,
 * writes the debug log and the native log.
 */
public final class GeofenceRegisterSuccess implements l_2 {
    public final Context context;
    public final ArrayList geofences;
    public final String tag;

    public GeofenceRegisterSuccess(Context context, String tag, ArrayList geofences) {
        this.context = context;
        this.geofences = geofences;
        this.tag = tag;
    }

    @Override
    public final Object f(Object obj) {
        ExitWatchManager store = GeofenceBroadcastReceiver.store;
        Context context = this.context;
        Intrinsics.checkNotNullParameter(context, "context");
        // apply() stores the timestamp asynchronously; the value is the wall-clock time when this
        // callback runs, not when the request was made.
        context
            .getSharedPreferences("native_geofence_queue", Context.MODE_PRIVATE)
            .edit()
            .putLong("last_register_at", System.currentTimeMillis())
            .apply();
        Log.d("GeofenceRegistrar", "Re-registered " + this.geofences.size() + " geofence(s) (" + this.tag + ")");
        store.nativeLog(context, "Re-registered " + this.geofences.size() + " geofence (" + this.tag + ")");
        return i_2.a;
    }
}
