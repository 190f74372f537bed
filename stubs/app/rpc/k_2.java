// Stand-in for com.google.android.gms.common.api.internal.RemoteCall (minified): s is accept(client, source).
package app.rpc;

import android.os.RemoteException;

public interface k_2 {
    void s(o1.c_2 client, N1.TaskCompletionSource source) throws RemoteException;
}
