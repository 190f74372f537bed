// Stand-in for com.google.android.gms.location.GeofencingClient and FusedLocationProviderClient (minified,
// merged by R8): i is LocationServices.API, e(pi) is removeGeofences, d(request, token) is
// getCurrentLocation; c(type, call) (inherited) runs addGeofences.
package C1;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.location.LocationServices;

import playservices.PlayServices;

public class c_2 extends o1.f_2 {
    public static final L0.s_2 i = new L0.s_2(LocationServices.API);

    public c_2(Context context, Activity activity, L0.s_2 api, o1.a_2 options, o1.e_2 settings) {
        super(context, activity, api, options, settings);
    }

    public N1.q_2 e(PendingIntent pendingIntent) {
        h3.D_2 builder = h3.D_2.b();
        builder.c = new L0.l_2(2, null, pendingIntent);
        builder.b = 2425;
        return c(1, builder.a());
    }

    public N1.q_2 d(G1.a_2 request, E2.c_2 cancellation) {
        h3.D_2 builder = h3.D_2.b();
        builder.c = (app.rpc.k_2) (client, source) -> source.d(PlayServices.currentLocation(client.context));
        builder.b = 2415;
        return c(0, builder.a());
    }
}
