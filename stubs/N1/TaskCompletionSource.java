// Stand-in for com.google.android.gms.tasks.TaskCompletionSource (minified): extends the real one;
// a is its task, c sets a failure, d sets the result.
package N1;

public class TaskCompletionSource extends com.google.android.gms.tasks.TaskCompletionSource<Object> {
    public final q_2 a = new q_2(getTask(), this);

    public boolean c(Exception error) {
        return trySetException(error);
    }

    public boolean d(Object value) {
        return trySetResult(value);
    }
}
