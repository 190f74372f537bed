// Stand-in for com.google.android.gms.common.api.GoogleApi (minified): c(type, call) is doNonListenerCall;
// it runs the call as an app.rpc.FeatureTask against the client connected to the Play services stand-in.
package o1;

import android.app.Activity;
import android.content.Context;
import android.os.DeadObjectException;

import java.util.Collections;
import java.util.WeakHashMap;

public class f_2 {
    public final app.rpc.n_2 manager;
    private final L0.e_2 tracker = new L0.e_2(Collections.synchronizedMap(new WeakHashMap<>()));

    public f_2(Context context, Activity activity, L0.s_2 api, a_2 options, e_2 settings) {
        Context appContext = context.getApplicationContext();
        this.manager = new app.rpc.n_2(new c_2(appContext != null ? appContext : context));
    }

    public N1.q_2 c(int type, h3.D_2 call) {
        N1.TaskCompletionSource source = new N1.TaskCompletionSource();
        app.rpc.FeatureTask task = new app.rpc.FeatureTask(type, call, source, new app.rpc.a_2());
        task.applyState(tracker, false);
        try {
            task.runSafely(manager);
        } catch (DeadObjectException e) {
            source.c(e);
        }
        return source.a;
    }
}
