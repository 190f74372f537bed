// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (minified): its static delegate.
package C0;

public final class H_2 {
    public static Object e;
}
