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

import mn.timegate.GeofenceBroadcastReceiver;

import com.pravera.flutter_foreground_task.service.b_2;

/**
 * 前一个 Task 完成后重新注册 geofence 的回调。addGeofences 异步执行，
 * 成功 / 失败由 listener 处理；Task 完成时（或出现 SecurityException 时）
 * 调用 taskService.a()。
 */
public final class GeofenceRegisterCallback implements N1.d_2 {
    public final C1.c_2 engine;
    public final G1.d_2 pluginBinding;
    public final PendingIntent pendingIntent;
    public final Context context;
    public final String tag;
    public final b_2 taskService;
    public final ArrayList geofences;

    public GeofenceRegisterCallback(C1.c_2 engine, G1.d_2 pluginBinding, PendingIntent pendingIntent, Context context,
            String tag, b_2 taskService, ArrayList geofences) {
        this.engine = engine;
        this.pluginBinding = pluginBinding;
        this.pendingIntent = pendingIntent;
        this.context = context;
        this.tag = tag;
        this.taskService = taskService;
        this.geofences = geofences;
    }

    @Override
    public final void e(N1.j task) {
        o1.f_2 geofencingClient2 = this.engine;
        G1.d_2 geofencingRequest2 = this.pluginBinding;
        PendingIntent pendingIntent2 = this.pendingIntent;
        Context context2 = this.context;
        String str2 = this.tag;
        W3.h_2.e("it", task);
        try {
            D_2 geofencingRequestBuilder2 = D_2.b();
            geofencingRequestBuilder2.c = new l_2(1, geofencingRequest2, pendingIntent2);
            // Both values are fixed for every re-registration request built here.
            geofencingRequestBuilder2.b = 2424;
            q_2 task2 = geofencingClient2.c(1, geofencingRequestBuilder2.a());
            GeofenceRegisterSuccess geofenceRegisterSuccess = new GeofenceRegisterSuccess(context2, str2, this.geofences);
            ResultConsumer listener2 = new ResultConsumer(18, geofenceRegisterSuccess);
            task2.getClass();
            N0.a_2 executor = N1.l_2.a;
            task2.b(executor, listener2);
            task2.a(executor, new FailureConsumer(str2, context2, 11));
            // The completion listener passes taskService to the new task whether the add succeeds
            // or fails. The SecurityException path calls taskService.a() directly, so both paths
            // reach it.
            task2.g(new ResultConsumer(19, this.taskService));
        } catch (SecurityException error) {
            Log.e("GeofenceRegistrar", "SecurityException on addGeofences", error);
            // The native log line includes the tag and the exception message.
            GeofenceBroadcastReceiver.store.nativeLog(context2, "Re-register SecurityException (" + str2 + "): " + error.getMessage());
            this.taskService.a();
        }
    }
}
