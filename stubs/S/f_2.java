// Stand-in for com.google.android.gms.common.api.internal.ListenerHolder (minified): b the listener, c its key (app.rpc.h_2).
package S;

public final class f_2 {
    public volatile Object b;
    public volatile Object c;

    public f_2(Object listener, String type) {
        this.b = listener;
        this.c = new app.rpc.h_2(listener, type);
    }
}
