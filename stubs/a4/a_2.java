// Stand-in for kotlin.ranges.IntRange (minified): an end-exclusive range of ints.
package a4;

import java.util.Collection;
import java.util.Iterator;

public final class a_2 implements Iterable<Integer> {
    public final int first;
    public final int last;

    public a_2(int first, int last) {
        this.first = first;
        this.last = last;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new b_2(first, last);
    }
}
