// Stand-in for androidx.work.impl.model.WorkSpec (minified): y is the log tag, g the initial delay,
// h the interval and i the flex, all in milliseconds.
package L0;

import androidx.work.Logger;

public final class o_2 {
    public static final String y = Logger.tagWithPrefix("WorkSpec");

    public long g;
    public long h;
    public long i;
}
