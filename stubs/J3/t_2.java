// Stand-in for kotlin.collections.EmptyMap (minified).
package J3;

import java.util.Collections;
import java.util.Map;

public final class t_2 {
    public static final Map e = Collections.emptyMap();
}
