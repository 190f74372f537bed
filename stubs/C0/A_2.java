// Stand-in for androidx.work.Logger (minified): d() is get(), g is warning.
package C0;

import androidx.work.Logger;

public final class A_2 {
    private static final A_2 INSTANCE = new A_2();

    public static A_2 d() {
        return INSTANCE;
    }

    public void g(String tag, String message) {
        Logger.get().warning(tag, message);
    }
}
