// Stand-in for kotlin.collections.CollectionsKt.listOf(element) (minified).
package H1;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class g_2 {
    public static List u(Object element) {
        return CollectionsKt.listOf(element);
    }
}
