// Stand-in for the Google Maps module that Play services loads (the dynamite module behind
// MapsInitializer): it cannot run here, so its creator binder runs in-process. It loads the renderer
// the caller prefers as far as it is present (LEGACY asked for, or LATEST not present, gives LEGACY)
// and answers the creator calls: delegates (4, 5), getRendererType (9), logInitialization (10).
package maps;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class MapsModule extends Binder {
    /** Play services' availability; anything but 0 (SUCCESS) fails the load with that code. */
    public static volatile int availability = 0;
    /** Whether this module carries the LATEST renderer. */
    public static volatile boolean latestPresent = true;

    /** The module loaded last. */
    public static volatile MapsModule last;

    /** The renderer loaded: 1 LEGACY, 2 LATEST. */
    public final int renderer;
    /** What logInitialization received: the caller's context and its preference (0 none, 1, 2). */
    public volatile Context loggedContext;
    public volatile int loggedPreference = -1;

    private MapsModule(int renderer) {
        this.renderer = renderer;
    }

    public static MapsModule load(Context context, int preferredRenderer) throws n1.f_2 {
        if (availability != 0) {
            throw new n1.f_2(availability);
        }
        last = new MapsModule(preferredRenderer != 1 && latestPresent ? 2 : 1);
        return last;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        data.enforceInterface(I1.e_2.DESCRIPTOR);
        switch (code) {
            case 4:
            case 5:
                reply.writeNoException();
                reply.writeStrongBinder(new Binder());
                return true;
            case 9:
                reply.writeNoException();
                reply.writeInt(renderer);
                return true;
            case 10:
                IBinder wrapper = data.readStrongBinder();
                IObjectWrapper object = IObjectWrapper.Stub.asInterface(wrapper);
                loggedContext = object instanceof x1.b_2 ? (Context) ((x1.b_2) object).a : null;
                loggedPreference = data.readInt();
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
