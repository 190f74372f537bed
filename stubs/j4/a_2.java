// Stand-in for kotlinx.coroutines.internal.SystemPropsKt (minified): k is systemProp$default, the
// mask's bits 4 and 8 leaving the minimum (1) and maximum (Integer.MAX_VALUE) at their defaults.
package j4;

import kotlinx.coroutines.internal.SystemPropsKt;

public final class a_2 {
    public static int k(String name, int defaultValue, int minValue, int maxValue, int mask) {
        int min = (mask & 4) != 0 ? 1 : minValue;
        int max = (mask & 8) != 0 ? Integer.MAX_VALUE : maxValue;
        return SystemPropsKt.systemProp(name, defaultValue, min, max);
    }
}
