// Stand-in for kotlin.Pair (minified).
package I3;

import kotlin.Pair;

/**
 * Compares by identity here, unlike kotlin.Pair, which compares by value.
 */
public final class d_2 {
    public final Pair<Object, Object> pair;

    public d_2(Object first, Object second) {
        this.pair = new Pair<>(first, second);
    }
}
