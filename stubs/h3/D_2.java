// Stand-in for com.google.android.gms.common.api.internal.TaskApiCall and its Builder (minified, merged
// by R8). Builder: c the RemoteCall, b the method key, a() builds. Call: a auto-resolves missing
// features, c the features (n1.c_2[]), d the builder.
package h3;

public final class D_2 {
    public boolean a = true;
    public int b;
    public Object c;
    public Object d;

    public static D_2 b() {
        return new D_2();
    }

    public D_2 a() {
        q1.u_2.a("execute parameter required", c != null);
        D_2 call = new D_2();
        call.a = a;
        call.b = b;
        call.d = this;
        return call;
    }
}
