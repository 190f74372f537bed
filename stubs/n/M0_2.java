// Stand-in for androidx.appcompat.widget.ResourceManagerInternal (minified): b() is get(), d() is
// getDrawable, handed on to ContextCompat.
package n;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class M0_2 {
    private static M0_2 instance;

    public static synchronized M0_2 b() {
        if (instance == null) {
            instance = new M0_2();
        }
        return instance;
    }

    public Drawable d(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
