/*
 * Runs when an earlier task completes and then submits a fresh geofence add request built from the
 * stored request and PendingIntent. The new task gets three listeners: a ResultConsumer wrapping
 * GeofenceRegisterSuccess and a FailureConsumer carrying the tag and context, both on executor
 * N1.l_2.a, plus a ResultConsumer holding onDone. Only SecurityException from the submission is
 * caught; it is logged to Logcat and the native log, and then onDone runs at once.
 */
package geofence;

import L0.l_2;

import listeners.FailureConsumer;
import listeners.ResultConsumer;

import N1.q_2;

import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import h3.D_2;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import mn.timegate.GeofenceBroadcastReceiver;

/**
 * 前一个 Task 完成后重新注册 geofence 的回调。addGeofences 异步执行，
 * 成功 / 失败由 listener 处理；Task 完成时（或出现 SecurityException 时）
 * 调用 onDone.a()。
 */
public final class GeofenceRegisterCallback implements N1.d_2 {
    public final C1.c_2 geofencingClient;
    public final G1.d_2 geofencingRequest;
    public final PendingIntent pendingIntent;
    public final Context context;
    public final String tag;
    public final V3.a_2 onDone;
    /**
     * Kept only for GeofenceRegisterSuccess, which reports its size.
     */
    public final ArrayList geofences;

    public GeofenceRegisterCallback(C1.c_2 geofencingClient, G1.d_2 geofencingRequest, PendingIntent pendingIntent, Context context,
            String tag, V3.a_2 onDone, ArrayList geofences) {
        this.geofencingClient = geofencingClient;
        this.geofencingRequest = geofencingRequest;
        this.pendingIntent = pendingIntent;
        this.context = context;
        this.tag = tag;
        this.onDone = onDone;
        this.geofences = geofences;
    }

    @Override
    public final void e(N1.j task) {
        // The finished task is only checked for null; its outcome does not affect whether
        // registration is attempted again.
        Intrinsics.checkNotNullParameter(task, "it");
        try {
            D_2 apiCall = D_2.b();
            apiCall.c = new l_2(1, this.geofencingRequest, this.pendingIntent);
            apiCall.b = 2424;
            q_2 addTask = this.geofencingClient.c(1, apiCall.a());
            GeofenceRegisterSuccess geofenceRegisterSuccess = new GeofenceRegisterSuccess(this.context, this.tag, this.geofences);
            ResultConsumer onSuccess = new ResultConsumer(18, geofenceRegisterSuccess);
            N0.a_2 executor = N1.l_2.a;
            addTask.b(executor, onSuccess);
            addTask.a(executor, new FailureConsumer(this.tag, this.context, 11));
            // The completion listener passes onDone to the new task whether the add succeeds
            // or fails. The SecurityException path calls onDone.a() directly, so both paths
            // reach it.
            addTask.g(new ResultConsumer(19, this.onDone));
        } catch (SecurityException error) {
            // Other exceptions are not caught here and propagate to the caller of e, so onDone
            // does not run for them.
            Log.e("GeofenceRegistrar", "SecurityException on addGeofences", error);
            GeofenceBroadcastReceiver.store.nativeLog(this.context, "Re-register SecurityException (" + this.tag + "): " + error.getMessage());
            this.onDone.a();
        }
    }
}
