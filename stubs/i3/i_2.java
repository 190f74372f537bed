// Stand-in for Play Core's component of the Integrity API (minified): f provides the IntegrityManager
// (kind 21).
package i3;

import android.content.Context;

public final class i_2 {
    public final Object f;

    public i_2(Context context, int kind) {
        this.f = new Q1.f_2(context);
    }
}
