// Stand-in for com.google.android.gms.common.api.ApiException (minified): extends the real one.
package o1;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public class d_2 extends ApiException {
    public d_2(Status status) {
        super(status);
    }
}
