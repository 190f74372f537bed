// Stand-in for Play Core's service connection (minified): a() is the handler of its own thread, on which
// requests reach the Integrity service stand-in (playservices.IntegrityService).
package Q1;

import android.os.Handler;
import android.os.HandlerThread;

public final class c_2 {
    private Handler handler;

    public synchronized Handler a() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("IntegrityService", 10);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
