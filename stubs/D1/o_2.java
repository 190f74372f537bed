// Stand-in for com.google.android.gms.internal.maps.zzc (minified): writes an interface's binder.
package D1;

import android.os.IInterface;
import android.os.Parcel;

public final class o_2 {
    public static void d(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
