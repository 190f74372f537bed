// Stand-in for androidx.core.content.res.ResourcesCompat.Api23Impl (minified): hands on to the framework.
package x;

import android.content.res.ColorStateList;
import android.content.res.Resources;

public final class i_2 {
    public static ColorStateList b(Resources resources, int id, Resources.Theme theme) {
        return resources.getColorStateList(id, theme);
    }
}
