// Stand-in for com.google.android.gms.common.api.Api.ApiOptions.NoOptions (minified): a is NO_OPTIONS.
package o1;

public final class b_2 extends a_2 {
    public static final b_2 a = new b_2();
}
