// Stand-in for com.google.android.gms.common.api.internal.RegisterListenerMethod / UnregisterListenerMethod
// (minified, merged by R8): register: f the ListenerHolder (S.f_2), g the RegistrationMethods builder
// (m1.n_2); unregister: f the builder.
package L0;

public final class ListenerMethod {
    public final Object f;
    public final Object g;

    public ListenerMethod(Object f, Object g) {
        this.f = f;
        this.g = g;
    }
}
