// Stand-in for com.google.android.gms.common.api.Api.ApiOptions (minified).
package o1;

public class a_2 {
}
