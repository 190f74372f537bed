// Stand-in for R8-merged static helpers (minified): kotlin.ranges.RangesKt and others.
package L0;

import kotlin.ranges.RangesKt;

public final class f_2 {
    public static long h(long value, long minimum) {
        return RangesKt.coerceAtLeast(value, minimum);
    }

    public static long k(long value, long minimum, long maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    public static a4.a_2 D(int start, int endExclusive) {
        return new a4.a_2(start, endExclusive - 1);
    }

    public static double i(double value) {
        return RangesKt.coerceIn(value, 0.0, 1.0);
    }
}
