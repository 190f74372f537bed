// Stand-in for kotlin.collections.MapsKt (minified): hands on to the real functions.
package J3;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class w_2 {
    private static Pair<Object, Object>[] unwrap(I3.d_2[] pairs) {
        @SuppressWarnings("unchecked")
        Pair<Object, Object>[] out = new Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            out[i] = pairs[i].pair;
        }
        return out;
    }

    public static Map t0(I3.d_2[] pairs) {
        return MapsKt.mapOf(unwrap(pairs));
    }

    public static int s0(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    @SuppressWarnings("unchecked")
    public static void u0(Map map, I3.d_2[] pairs) {
        MapsKt.putAll(map, unwrap(pairs));
    }

    @SuppressWarnings("unchecked")
    public static Object q0(Object key, Map map) {
        return MapsKt.getValue(map, key);
    }
}
