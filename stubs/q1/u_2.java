// Stand-in for com.google.android.gms.common.internal.Preconditions (minified).
package q1;

import com.google.android.gms.common.internal.Preconditions;

public final class u_2 {
    public static void a(String message, boolean condition) {
        Preconditions.checkArgument(condition, message);
    }

    public static Object g(Object value) {
        return Preconditions.checkNotNull(value);
    }

    public static Object h(String message, Object value) {
        return Preconditions.checkNotNull(value, message);
    }
}
