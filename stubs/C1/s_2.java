// Stand-in for com.google.android.gms.location.Geofence (minified): a is its request id.
package C1;

import com.google.android.gms.location.Geofence;

public final class s_2 {
    public final String a;
    public final Geofence geofence;

    public s_2(Geofence geofence) {
        this.geofence = geofence;
        this.a = geofence.getRequestId();
    }
}
