/*
 * Runs one call described by a D_2 config against an n_2 manager and reports failures through a
 * TaskCompletionSource. runSafely passes manager.f and the callback to s, reached through
 * config.d, while config.a and config.c answer isEnabled and getFeatures. applyState records the
 * callback with z in the tracker's map and queues an L0.c_2 on the callback's a.
 */
package app.rpc;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import h3.D_2;

import java.util.Map;

public final class FeatureTask extends r_2 {
    public final a_2 extras;
    public final N1.TaskCompletionSource callback;
    public final D_2 config;

    public FeatureTask(int type, D_2 config, N1.TaskCompletionSource taskCompletionSource, a_2 extras) {
        super(type);
        this.callback = taskCompletionSource;
        this.config = config;
        this.extras = extras;
        // Type 2 with config.a set is rejected here, so no such task is ever built.
        if (type == 2 && config.a) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override // app.rpc.r_2
    public final void applyState(L0.e_2 tracker, boolean z) {
        ((Map) tracker.g).put(this.callback, Boolean.valueOf(z));
        this.callback.a.g(new L0.c_2(tracker, this.callback, 10, false));
    }

    @Override // app.rpc.r_2
    public final n1.c_2[] getFeatures(n_2 manager) {
        return (n1.c_2[]) this.config.c;
    }

    @Override // app.rpc.r_2
    public final boolean isEnabled(n_2 manager) {
        return this.config.a;
    }

    @Override // app.rpc.r_2
    public final void onFailure(Status status) {
        // Throws NullPointerException when extras is null, before the callback is failed.
        this.extras.getClass();
        // A status with a resolution fails with o1.j. Any other status fails with o1.d_2.
        this.callback.c(status.getResolution() != null ? new o1.j(status) : new o1.d_2(status));
    }

    @Override // app.rpc.r_2
    public final void onException(RuntimeException runtimeException) {
        this.callback.c(runtimeException);
    }

    @Override // app.rpc.r_2
    public final void runSafely(n_2 manager) throws DeadObjectException {
        try {
            D_2 config = this.config;
            ((k_2) ((D_2) config.d).c).s(manager.f, this.callback);
        } catch (DeadObjectException e) {
            // Unlike ApiTask, DeadObjectException is rethrown without failing the callback first.
            throw e;
        } catch (RemoteException e2) {
            onFailure(r_2.g(e2));
        } catch (RuntimeException e3) {
            onException(e3);
        }
    }
}
