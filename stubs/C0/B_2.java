// Stand-in for androidx.work.PeriodicWorkRequest.Builder (minified; R8 merged the builders, kind 1
// is the periodic one): b() builds the real PeriodicWorkRequest from the WorkSpec fields.
package C0;

import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;

import java.util.concurrent.TimeUnit;

public final class B_2 extends I_2 {
    public B_2(Class<? extends ListenableWorker> workerClass, int kind) {
        super(workerClass);
    }

    @Override
    public Object b() {
        L0.o_2 spec = (L0.o_2) this.b;
        return new G_2(new PeriodicWorkRequest.Builder(workerClass, spec.h, TimeUnit.MILLISECONDS, spec.i, TimeUnit.MILLISECONDS)
                .setInitialDelay(spec.g, TimeUnit.MILLISECONDS)
                .build());
    }
}
