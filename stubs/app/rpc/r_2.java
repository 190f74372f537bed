// Stand-in for com.google.android.gms.common.api.internal.zai/zac (minified, merged by R8): an API call
// run by the connection manager (n_2) of a client; g(e) maps a RemoteException to a Status.
package app.rpc;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class r_2 {
    public final int type;

    public r_2(int type) {
        this.type = type;
    }

    public static Status g(RemoteException e) {
        return new Status(19, e.getClass().getSimpleName() + ": " + e.getLocalizedMessage());
    }

    public abstract void applyState(L0.e_2 tracker, boolean z);

    public abstract n1.c_2[] getFeatures(n_2 manager);

    public abstract boolean isEnabled(n_2 manager);

    public abstract void onFailure(Status status);

    public abstract void onException(RuntimeException runtimeException);

    public abstract void runSafely(n_2 manager) throws DeadObjectException;
}
