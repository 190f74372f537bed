// Stand-in for com.google.android.gms.tasks.OnCompleteListener (minified): e(task) is onComplete.
package N1;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public interface d_2 extends OnCompleteListener<Object> {
    void e(j task);

    @Override
    default void onComplete(Task<Object> task) {
        e(new j(task));
    }
}
