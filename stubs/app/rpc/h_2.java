// Stand-in for com.google.android.gms.common.api.internal.ListenerHolder.ListenerKey (minified): equal for
// the same listener object and type.
package app.rpc;

public final class h_2 {
    public final Object listener;
    public final String type;

    public h_2(Object listener, String type) {
        this.listener = listener;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof h_2 && ((h_2) o).listener == listener && ((h_2) o).type.equals(type);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(listener) * 31 + type.hashCode();
    }
}
