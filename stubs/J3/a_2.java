// Stand-in for kotlin.collections.ArrayDeque (minified): a list backed by the real one.
package J3;

import java.util.AbstractList;

import kotlin.collections.ArrayDeque;

public final class a_2<E> extends AbstractList<E> {
    private final ArrayDeque<E> deque = new ArrayDeque<>();

    /**
     * set() is not overridden, so it throws UnsupportedOperationException here, unlike kotlin's
     * ArrayDeque.
     */
    @Override
    public E get(int index) {
        return deque.get(index);
    }

    @Override
    public int size() {
        return deque.size();
    }

    @Override
    public void add(int index, E element) {
        deque.add(index, element);
    }

    @Override
    public E remove(int index) {
        return deque.remove(index);
    }
}
