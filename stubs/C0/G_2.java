// Stand-in for androidx.work.PeriodicWorkRequest (minified): holds the real request.
package C0;

import androidx.work.PeriodicWorkRequest;

public final class G_2 {
    public final PeriodicWorkRequest request;

    public G_2(PeriodicWorkRequest request) {
        this.request = request;
    }
}
