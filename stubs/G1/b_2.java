// Stand-in for com.google.android.gms.location.Geofence.Builder (minified): a request id, b expiration,
// g notification responsiveness (ms), b(lat, lng, radius) the circular region; transitions ENTER|EXIT.
package G1;

import com.google.android.gms.location.Geofence;

public final class b_2 {
    public String a;
    public long b;
    public int g;
    private double latitude;
    private double longitude;
    private float radius;

    public void b(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public C1.s_2 a() {
        return new C1.s_2(new Geofence.Builder()
                .setRequestId(a)
                .setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(b)
                .setNotificationResponsiveness(g)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build());
    }
}
