// Stand-in for com.google.android.gms.common.api.internal.zabq (minified): the connection manager of one
// client; f is the connected client, j the listener registrations by key (h_2 -> v_2).
package app.rpc;

import java.util.HashMap;
import java.util.Map;

public final class n_2 {
    public final o1.c_2 f;
    public final Map j = new HashMap();

    public n_2(o1.c_2 client) {
        this.f = client;
    }
}
