// Stand-in for the holder of Play Integrity's component in IntegrityManagerFactory (minified): a is created once.
package O1;

public final class i_2 {
    public static i3.i_2 a;
}
