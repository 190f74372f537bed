// Stand-in for an R8-merged WorkManager lambda (minified): kind 1 cancels the unique work
// "exit_watch" (the name R8 inlined) through the public API.
package H0;

public final class l_2 implements V3.a_2 {
    private final D0.u_2 workManager;

    public l_2(int kind, D0.u_2 workManager) {
        this.workManager = workManager;
    }

    @Override
    public Object a() {
        workManager.workManager.cancelUniqueWork("exit_watch");
        return I3.i_2.a;
    }
}
