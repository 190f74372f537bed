// Stand-in for kotlinx.coroutines.Job (minified): f is its context key.
package e4;

import kotlinx.coroutines.Job;

public final class u_2 {
    public static final Job.Key f = Job.Key;
}
