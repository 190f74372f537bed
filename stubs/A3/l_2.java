// Stand-in for com.google.android.gms.maps.OnMapsSdkInitializedCallback (minified); the
// MapsInitializer.Renderer argument is unboxed to an int (1 LEGACY, 2 LATEST).
package A3;

public interface l_2 {
    void c(int renderer);
}
