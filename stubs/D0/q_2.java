// Stand-in for androidx.work.impl.WorkContinuationImpl (minified): A() enqueues the unique periodic
// work. The policy is R8's unboxed enum, ordinal + 1 (2 = KEEP).
package D0;

import androidx.work.ExistingPeriodicWorkPolicy;

import java.util.List;

public final class q_2 {
    private final u_2 workManager;
    private final String name;
    private final int policy;
    private final List<?> work;

    public q_2(u_2 workManager, String name, int policy, List<?> work) {
        this.workManager = workManager;
        this.name = name;
        this.policy = policy;
        this.work = work;
    }

    public void A() {
        workManager.workManager.enqueueUniquePeriodicWork(name, ExistingPeriodicWorkPolicy.values()[policy - 1],
                ((C0.G_2) work.get(0)).request);
    }
}
