// Stand-in for the Task implementation (minified, same thing as j); o(value) completes it when
// this side owns its source.
package N1;

import com.google.android.gms.tasks.Task;

public class q_2 extends j {
    private final com.google.android.gms.tasks.TaskCompletionSource<Object> source;

    public q_2(Task<?> task) {
        this(task, null);
    }

    public q_2(Task<?> task, com.google.android.gms.tasks.TaskCompletionSource<Object> source) {
        super(task);
        this.source = source;
    }

    public boolean o(Object value) {
        return source != null && source.trySetResult(value);
    }
}
