// Stand-in for com.google.android.gms.location.GeofencingRequest (minified): built from C1.s_2
// geofences and the initial trigger.
package G1;

import com.google.android.gms.location.GeofencingRequest;

import java.util.List;

public final class d_2 {
    public final GeofencingRequest request;

    public d_2(List geofences, int initialTrigger, String tag) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder().setInitialTrigger(initialTrigger);
        for (Object geofence : geofences) {
            builder.addGeofence(((C1.s_2) geofence).geofence);
        }
        this.request = builder.build();
    }
}
