// Stand-in for com.google.android.gms.maps.internal.zzf (minified): the IMapCreator proxy that
// transacts with the Maps module's creator binder.
package I1;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class e_2 {
    public static final String DESCRIPTOR = "com.google.android.gms.maps.internal.ICreator";
    private final IBinder remote;

    public e_2(IBinder remote) {
        this.remote = remote;
    }

    /** newCameraUpdateFactoryDelegate. */
    public Object i() throws RemoteException {
        // i() and k() give back the bare IBinder read from the reply, while the library's creator
        // proxy wraps it in the matching factory delegate interface.
        Parcel reply = c(e(), 4);
        IBinder delegate = reply.readStrongBinder();
        reply.recycle();
        return delegate;
    }

    /** newBitmapDescriptorFactoryDelegate. */
    public Object k() throws RemoteException {
        Parcel reply = c(e(), 5);
        IBinder delegate = reply.readStrongBinder();
        reply.recycle();
        return delegate;
    }

    public Parcel e() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    public Parcel c(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    public void h(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
