// Stand-in for R8's helpers of unboxed enums (minified): MapsInitializer.Renderer's toString
// (0 null, 1 LEGACY, 2 LATEST) and the null check of an unboxed parameter (0 is null).
package C0;

import kotlin.jvm.internal.Intrinsics;

public final class n_2 {
    public static String w(int renderer) {
        switch (renderer) {
            case 0: return "null";
            case 1: return "LEGACY";
            case 2: return "LATEST";
            default: throw new IllegalArgumentException("renderer " + renderer);
        }
    }

    public static void r(String name, int value) {
        if (value == 0) {
            Intrinsics.checkNotNullParameter(null, name);
        }
    }
}
