// Stand-in for com.google.android.gms.tasks.TaskExecutors (minified): a is the main-thread executor.
package N1;

import com.google.android.gms.tasks.TaskExecutors;

public final class l_2 {
    public static final N0.a_2 a = new N0.a_2(TaskExecutors.MAIN_THREAD);
}
