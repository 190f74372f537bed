// Stand-in for kotlin.collections.builders.ListBuilder (minified; internal in the stdlib): a list
// that becomes read-only once g is set (k() refuses changes then); f is its length, h the shared
// empty read-only list.
package K3;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.RandomAccess;

public final class c_2 extends AbstractList<Object> implements RandomAccess {
    public static final c_2 h = new c_2();

    static {
        h.g = true;
    }

    private final ArrayList<Object> backing = new ArrayList<>();
    public int f;
    public boolean g;

    public void k() {
        if (g) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public Object get(int index) {
        return backing.get(index);
    }

    @Override
    public int size() {
        return f;
    }

    @Override
    public Object set(int index, Object element) {
        k();
        return backing.set(index, element);
    }

    @Override
    public void add(int index, Object element) {
        k();
        modCount++;
        backing.add(index, element);
        f = backing.size();
    }

    @Override
    public Object remove(int index) {
        k();
        modCount++;
        Object removed = backing.remove(index);
        f = backing.size();
        return removed;
    }
}
