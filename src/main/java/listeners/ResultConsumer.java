package listeners;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Task listeners of the geofence and integrity calls (merged by R8, also named A3.h_2): kind 19
 * runs its V3.a_2 when the task completes; every other kind (18, 20, 21, 22) hands the success
 * value to its V3.l_2.
 */
public class ResultConsumer implements OnSuccessListener<Object>, OnCompleteListener<Object> {
    public final int kind;
    public final Object target;

    public ResultConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSuccess(Object result) {
        ((V3.l_2) target).f(result);
    }

    @Override
    public void onComplete(Task<Object> task) {
        ((V3.a_2) target).a();
    }
}
