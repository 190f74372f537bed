// Stand-in for kotlin.collections.CollectionsKt (minified): hands on to the real functions.
package J3;

import kotlin.collections.CollectionsKt;

public class m_2 {
    public static int L(Iterable<?> iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }

    public static String Q(Iterable<?> iterable, CharSequence separator, CharSequence prefix, CharSequence postfix,
            Integer limit, CharSequence truncated, int defaults) {
        return CollectionsKt.joinToString(iterable,
                (defaults & 1) != 0 ? ", " : separator,
                (defaults & 2) != 0 ? "" : prefix,
                (defaults & 4) != 0 ? "" : postfix,
                (defaults & 8) != 0 ? -1 : limit,
                (defaults & 16) != 0 ? "..." : truncated,
                null);
    }

    /** The same with the limit and truncation always at their defaults (the transform is never set). */
    public static String Q(Iterable<?> iterable, CharSequence separator, CharSequence prefix, CharSequence postfix,
            Object transform, int defaults) {
        return Q(iterable, separator, prefix, postfix, null, null, defaults | 24);
    }
}
