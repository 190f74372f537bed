// Stand-in for the main-thread Executor of Play services tasks (minified).
package N0;

import java.util.concurrent.Executor;

public final class a_2 implements Executor {
    private final Executor delegate;

    public a_2(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }
}
