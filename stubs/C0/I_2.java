// Stand-in for androidx.work.WorkRequest.Builder (minified): b is the WorkSpec being built, b() builds.
package C0;

import androidx.work.ListenableWorker;

public abstract class I_2 {
    public final Class<? extends ListenableWorker> workerClass;
    public final Object b = new L0.o_2();

    protected I_2(Class<? extends ListenableWorker> workerClass) {
        this.workerClass = workerClass;
    }

    public abstract Object b();
}
