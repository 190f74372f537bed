package listeners;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

import io.flutter.plugin.common.MethodChannel;

import mn.timegate.GeofenceBroadcastReceiver;

/**
 * Task failure listeners (merged by R8, also named P0.f_2): kind 11 logs a failed re-registration;
 * kinds 5 and 6 (add, remove geofences) and 7 (integrity token) reply the error to the channel.
 */
public class FailureConsumer implements OnFailureListener {
    public final int kind;
    public final Object target;
    public final Context context;

    public FailureConsumer(MethodChannel.Result result, int kind) {
        this.kind = kind;
        this.target = result;
        this.context = null;
    }

    public FailureConsumer(String tag, Context context, int kind) {
        this.kind = kind;
        this.target = tag;
        this.context = context;
    }

    @Override
    public void onFailure(Exception e) {
        if (kind == 11) {
            Log.e("GeofenceRegistrar", "addGeofences failed (" + target + ")", e);
            GeofenceBroadcastReceiver.store.nativeLog(context, "Re-register failed (" + target + "): " + e.getMessage());
            return;
        }
        ((MethodChannel.Result) target).error(kind == 7 ? "INTEGRITY_ERROR" : "GEOFENCE_ERROR", e.getMessage(), null);
    }
}
