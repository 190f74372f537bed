// Stand-in for a Play Core provider (minified, a double-checked singleton): f() gives the IntegrityManager (O1.b_2).
package Q1;

import android.content.Context;

public final class f_2 {
    private final Context context;
    private volatile Object instance;

    public f_2(Context context) {
        this.context = context;
    }

    public Object f() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = new O1.b_2(new O1.e_2(context));
                }
            }
        }
        return instance;
    }
}
