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

    /** WorkManager's launchOperation (2.10): runs the block on the executor, traced under the label. */
    public static void t(C0.l_2 tracer, String label, java.util.concurrent.Executor executor, V3.a_2 block) {
        executor.execute(() -> {
            tracer.beginSection(label);
            try {
                block.a();
            } finally {
                tracer.endSection();
            }
        });
    }

    /** Maps' zzcc.zza: loads the Maps module (stubs/maps) and returns its creator. */
    public static I1.e_2 F(android.content.Context context, int preferredRenderer) throws n1.f_2 {
        return new I1.e_2(maps.MapsModule.load(context, preferredRenderer));
    }

    public static double i(double value) {
        return RangesKt.coerceIn(value, 0.0, 1.0);
    }
}
