// Stand-in for kotlin.collections.EmptyList (minified).
package J3;

import java.util.Collections;
import java.util.List;

public final class s_2 {
    public static final List e = Collections.emptyList();
}
