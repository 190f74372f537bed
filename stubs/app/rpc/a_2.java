// Stand-in for com.google.android.gms.common.api.internal.StatusExceptionMapper (minified).
package app.rpc;

public final class a_2 {
}
