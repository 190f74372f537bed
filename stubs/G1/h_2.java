// Stand-in for a constant of Play services location (minified): a is Granularity.GRANULARITY_PERMISSION_LEVEL.
package G1;

public final class h_2 {
    public static final int a = com.google.android.gms.location.Granularity.GRANULARITY_PERMISSION_LEVEL;
}
