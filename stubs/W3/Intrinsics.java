// Stand-in for kotlin.jvm.internal.Intrinsics under its second minified name; see h_2.
package W3;

public class Intrinsics extends h_2 {
}
