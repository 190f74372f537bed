// Stand-in for kotlin.Lazy (minified): hands on to the real lazy().
package I3;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class g_2 {
    private final Lazy<Object> lazy;

    public g_2(Function0<Object> initializer) {
        this.lazy = LazyKt.lazy(initializer);
    }

    public Object a() {
        return lazy.getValue();
    }
}
