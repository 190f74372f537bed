/*
 * Replies once to a Flutter MethodChannel result, choosing the payload by kind. Kind 0 expects a
 * Void argument and answers null; every other kind casts the argument to O1.h_2 and answers with
 * its field a.
 */
package geofence;

import I3.i_2;

import V3.l_2;

import android.util.Log;

import mn.timegate.MainActivity;

/**
 * Task success callback that reports to the method-channel result: kind 0
 * after all geofence monitoring was stopped, otherwise with the result's value.
 */
public final class GeofenceResultHandler implements l_2 {
    public final int kind;
    public final io.flutter.plugin.common.MethodChannel.Result result;

    public GeofenceResultHandler(io.flutter.plugin.common.MethodChannel.Result result, int kind) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final Object f(Object obj) {
        Object unit = i_2.a;
        int i = this.kind;
        switch (i) {
            case 0:
                {
                    Void it = (Void) obj;
                    int i2 = MainActivity.initMarker;
                    Log.d("NativeGeofence", "Stopped all geofence monitoring");
                    this.result.success(null);
                    return (Object) unit;
                }
            default:
                {
                    // If the kind and the argument type do not match, a ClassCastException is
                    // thrown before success is called, and the channel result is left unanswered.
                    O1.h_2 it2 = (O1.h_2) obj;
                    int i3 = MainActivity.initMarker;
                    this.result.success(it2.a);
                    return (Object) unit;
                }
        }
    }
}
