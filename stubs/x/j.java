// Stand-in for androidx.core.content.res.ResourcesCompat.ColorStateListCacheEntry (minified): the
// list a, the configuration b it was made under and the theme's hash c (0 without a theme).
package x;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;

public final class j {
    public final ColorStateList a;
    public final Configuration b;
    public final int c;

    public j(ColorStateList value, Configuration configuration, Resources.Theme theme) {
        this.a = value;
        this.b = configuration;
        this.c = theme == null ? 0 : theme.hashCode();
    }
}
