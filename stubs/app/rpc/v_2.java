// Stand-in for com.google.android.gms.common.api.internal.zaci (minified): a listener registration, a its
// RegisterListenerMethod, b its UnregisterListenerMethod.
package app.rpc;

public final class v_2 {
    public final L0.ListenerMethod a;
    public final L0.ListenerMethod b;

    public v_2(L0.ListenerMethod register, L0.ListenerMethod unregister) {
        this.a = register;
        this.b = unregister;
    }
}
