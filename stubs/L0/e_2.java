// Stand-in for com.google.android.gms.common.api.internal.zaad (minified; g is the map of pending calls)
// merged by R8 with the register RemoteCall of a listener (g is its ListenerHolder, s registers it).
package L0;

import playservices.PlayServices;

public final class e_2 implements app.rpc.k_2 {
    public final Object g;

    public e_2(Object g) {
        this.g = g;
    }

    @Override
    public void s(o1.c_2 client, N1.TaskCompletionSource source) {
        S.f_2 holder = (S.f_2) g;
        PlayServices.listeners().put(holder.c, holder.b);
        source.d(null);
    }
}
