// Stand-in for com.google.android.gms.common.api.ResolvableApiException (minified): extends the real one.
package o1;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

public class j extends ResolvableApiException {
    public j(Status status) {
        super(status);
    }
}
