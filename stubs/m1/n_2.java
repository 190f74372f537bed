// Stand-in for com.google.android.gms.common.api.internal.RegistrationMethods.Builder (minified): f the
// register RemoteCall (L0.e_2), g the unregister RemoteCall (C1.b_2).
package m1;

public final class n_2 {
    public final Object f;
    public final Object g;

    public n_2(Object register, Object unregister) {
        this.f = register;
        this.g = unregister;
    }
}
