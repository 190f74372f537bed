// Stand-in for com.google.android.gms.common.api.Api (minified): the API a client is built for.
package L0;

import com.google.android.gms.common.api.Api;

public final class s_2 {
    public final Api<?> api;

    public s_2(Api<?> api) {
        this.api = api;
    }
}
