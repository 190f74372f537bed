// Stand-in for the unregister RemoteCall of a listener registration (minified): s(client, source)
// removes the listener registered under the key and completes with whether one was there.
package C1;

import playservices.PlayServices;

public final class b_2 implements app.rpc.k_2 {
    public final Object key;

    public b_2(Object key) {
        this.key = key;
    }

    @Override
    public void s(o1.c_2 client, N1.TaskCompletionSource source) {
        source.d(Boolean.valueOf(PlayServices.listeners().remove(key) != null));
    }
}
