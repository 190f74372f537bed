// Stand-in for kotlin.ranges.IntProgressionIterator (minified): g is hasNext, a() is nextInt.
package a4;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Always steps by 1, unlike Kotlin's IntProgressionIterator, which takes a step; like it, it
 * includes last.
 */
public final class b_2 implements Iterator<Integer> {
    private final int last;
    private int next;
    public boolean g;

    public b_2(int first, int last) {
        this.next = first;
        this.last = last;
        this.g = first <= last;
    }

    public int a() {
        if (!g) {
            throw new NoSuchElementException();
        }
        int value = next;
        if (value == last) {
            g = false;
        } else {
            next++;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return g;
    }

    @Override
    public Integer next() {
        return a();
    }
}
