// Stand-in for androidx.work.impl.utils.SerialExecutorImpl (minified): runs its tasks one at a time,
// in order, on the backing executor.
package M0;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class g_2 implements Executor {
    private final Executor backing;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private Runnable active;

    public g_2(Executor backing) {
        this.backing = backing;
    }

    @Override
    public synchronized void execute(Runnable command) {
        tasks.add(() -> {
            try {
                command.run();
            } finally {
                next();
            }
        });
        if (active == null) {
            next();
        }
    }

    private synchronized void next() {
        active = tasks.poll();
        if (active != null) {
            backing.execute(active);
        }
    }
}
