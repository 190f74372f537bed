// Stand-in for R8-merged static helpers (minified): com.google.android.gms.tasks.Tasks and others.
package w1;

import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.TimeUnit;

public final class a_2 {
    /** BitmapDescriptorFactory's static delegate (Maps). */
    public static Object g;

    public static Object b(N1.j task, long timeout, TimeUnit unit) throws Exception {
        return Tasks.await(task.task, timeout, unit);
    }

    public static N1.q_2 n(Exception error) {
        return new N1.q_2(Tasks.forException(error));
    }

    /** The app's geofence re-registration (geofence.GeofenceRegistrar) under its minified name. */
    public static void G(android.content.Context context, String reason, V3.a_2 onDone) {
        geofence.GeofenceRegistrar.reRegister(context, reason, onDone);
    }

    public static N1.q_2 o(Object value) {
        return new N1.q_2(Tasks.forResult(value));
    }
}
