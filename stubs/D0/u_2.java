// Stand-in for androidx.work.impl.WorkManagerImpl (minified) over the public WorkManager: i0 is
// getInstance, h the configuration (m its tracer), j_2 the task executor (e its serial executor).
package D0;

import android.content.Context;

import androidx.work.WorkManager;

public final class u_2 {
    private static u_2 current;

    public final WorkManager workManager;
    public final Config h = new Config();
    public final TaskExecutor j_2;

    private u_2(WorkManager workManager) {
        this.workManager = workManager;
        this.j_2 = new TaskExecutor(new M0.g_2(workManager.getConfiguration().getTaskExecutor()));
    }

    public static synchronized u_2 i0(Context context) {
        WorkManager workManager = WorkManager.getInstance(context);
        if (current == null || current.workManager != workManager) {
            current = new u_2(workManager);
        }
        return current;
    }

    public static final class Config {
        public final C0.l_2 m = new C0.l_2();
    }

    public static final class TaskExecutor {
        public final Object e;

        TaskExecutor(M0.g_2 serial) {
            this.e = serial;
        }
    }
}
