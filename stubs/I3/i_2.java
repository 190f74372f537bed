// Stand-in for kotlin.Unit (minified): its instance is the real Unit.
package I3;

import kotlin.Unit;

public final class i_2 {
    public static final Unit a = Unit.INSTANCE;
}
