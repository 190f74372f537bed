// Stand-in for the RemoteCall lambdas of GeofencingClient (minified, merged by R8): kind 1 adds the
// request's geofences for the PendingIntent (addGeofences), kind 2 removes its geofences.
package L0;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.GeofenceStatusCodes;

import playservices.PlayServices;

public final class l_2 implements app.rpc.k_2 {
    public final int kind;
    public final G1.d_2 request;
    public final PendingIntent pendingIntent;

    public l_2(int kind, G1.d_2 request, PendingIntent pendingIntent) {
        this.kind = kind;
        this.request = request;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public void s(o1.c_2 client, N1.TaskCompletionSource source) throws RemoteException {
        if (kind == 1) {
            int status = PlayServices.add(client.context, pendingIntent, request.request.getGeofences());
            if (status != 0) {
                source.c(new o1.d_2(new Status(status, GeofenceStatusCodes.getStatusCodeString(status))));
                return;
            }
        } else {
            PlayServices.remove(pendingIntent);
        }
        source.d(null);
    }
}
