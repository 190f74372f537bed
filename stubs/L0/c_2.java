// Stand-in for com.google.android.gms.common.api.internal.zaab (minified): when a tracked call completes,
// it leaves the tracker's map of pending calls.
package L0;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Map;

public final class c_2 implements OnCompleteListener<Object> {
    private final e_2 tracker;
    private final Object source;

    public c_2(e_2 tracker, Object source, int kind, boolean flag) {
        this.tracker = tracker;
        this.source = source;
    }

    @Override
    public void onComplete(Task<Object> task) {
        ((Map) tracker.g).remove(source);
    }
}
