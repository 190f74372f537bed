// Stand-in for com.google.android.gms.location.CurrentLocationRequest (minified): built with the real builder.
package G1;

import android.os.WorkSource;

import com.google.android.gms.location.CurrentLocationRequest;

public final class a_2 {
    public final CurrentLocationRequest request;

    /**
     * Drops bypass, throttle behavior, work source and impersonation, which the real request
     * keeps.
     */
    public a_2(long maxUpdateAgeMillis, int granularity, int priority, long durationMillis, boolean bypass,
            int throttleBehavior, WorkSource workSource, Object impersonation) {
        this.request = new CurrentLocationRequest.Builder().setMaxUpdateAgeMillis(maxUpdateAgeMillis)
                .setGranularity(granularity).setPriority(priority).setDurationMillis(durationMillis).build();
    }
}
