// Stand-in for androidx.core.content.res.ResourcesCompat's statics (minified): the per-thread
// TypedValue a, the colour state list caches b and their lock c.
package x;

import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class l_2 {
    public static final ThreadLocal<TypedValue> a = new ThreadLocal<>();
    public static final WeakHashMap<k_2, SparseArray<j>> b = new WeakHashMap<>(0);
    public static final Object c = new Object();
}
