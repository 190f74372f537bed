// Stand-in for com.google.android.gms.tasks.Task (minified): wraps a real Task.
package N1;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public class j {
    public final Task<Object> task;

    @SuppressWarnings("unchecked")
    public j(Task<?> task) {
        this.task = (Task<Object>) task;
    }

    public j b(Executor executor, OnSuccessListener<Object> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    public j a(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    public j g(OnCompleteListener<Object> listener) {
        task.addOnCompleteListener(listener);
        return this;
    }
}
