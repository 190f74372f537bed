// Stand-in for Play Core's request runnable (minified): runs the remote call on the connection's thread and
// fails the task when the call throws.
package Q1;

public final class q_2 implements Runnable {
    private final c_2 connection;
    private final N1.TaskCompletionSource source;
    private final Runnable call;

    public q_2(c_2 connection, N1.TaskCompletionSource source, N1.TaskCompletionSource callSource, Runnable call) {
        this.connection = connection;
        this.source = source;
        this.call = call;
    }

    @Override
    public void run() {
        try {
            call.run();
        } catch (RuntimeException e) {
            source.c(e);
        }
    }
}
