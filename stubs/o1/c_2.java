// Stand-in for com.google.android.gms.common.api.Api.Client (minified): the client connected to the
// Play services stand-in (playservices.PlayServices); remote calls reach the service through it.
package o1;

import android.content.Context;

public final class c_2 {
    public final Context context;

    public c_2(Context context) {
        this.context = context;
    }
}
