// Stand-in for androidx.core.content.res.ResourcesCompat.ColorStateListCacheKey (minified): the
// resources a and theme b; equal keys find the same cache.
package x;

import android.content.res.Resources;

import java.util.Objects;

public final class k_2 {
    public final Resources a;
    public final Resources.Theme b;

    public k_2(Resources resources, Resources.Theme theme) {
        this.a = resources;
        this.b = theme;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof k_2)) return false;
        k_2 other = (k_2) o;
        return a.equals(other.a) && Objects.equals(b, other.b);
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, b);
    }
}
