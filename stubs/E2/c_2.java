// Stand-in for com.google.android.gms.tasks.CancellationTokenSource (minified): f is the token's task;
// f.o(null) cancels.
package E2;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class c_2 {
    public final Object f;

    public c_2(int kind) {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        this.f = new N1.q_2(source.getTask(), source);
    }
}
