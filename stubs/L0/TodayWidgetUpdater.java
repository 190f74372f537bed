// Stand-in for kotlin.collections.SetsKt (minified under this name): hands on to setOf.
package L0;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class TodayWidgetUpdater {
    @SafeVarargs
    public static <T> Set<T> z(T... elements) {
        return SetsKt.setOf(elements);
    }
}
