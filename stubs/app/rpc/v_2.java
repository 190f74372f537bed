// Stand-in for com.google.android.gms.common.api.internal.zaci (minified): a listener registration, a its
// RegisterListenerMethod, b its UnregisterListenerMethod.
package app.rpc;

public final class v_2 {
    public final L0.IntentRunnable a;
    public final L0.IntentRunnable b;

    public v_2(L0.IntentRunnable register, L0.IntentRunnable unregister) {
        this.a = register;
        this.b = unregister;
    }
}
