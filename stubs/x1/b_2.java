// Stand-in for com.google.android.gms.dynamic.ObjectWrapper (minified; the real one has a private
// constructor): a binder that carries an object, a, to the Maps module.
package x1;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class b_2 extends IObjectWrapper.Stub {
    public final Object a;

    public b_2(Object wrapped) {
        this.a = wrapped;
    }
}
