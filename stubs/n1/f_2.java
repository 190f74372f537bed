// Stand-in for com.google.android.gms.common.GooglePlayServicesNotAvailableException (minified; the
// real class is final): e is its errorCode.
package n1;

public final class f_2 extends Exception {
    public final int e;

    public f_2(int errorCode) {
        this.e = errorCode;
    }
}
