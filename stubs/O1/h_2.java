// Stand-in for com.google.android.play.core.integrity.IntegrityTokenResponse (minified): a is token().
package O1;

public final class h_2 {
    public final String a;

    public h_2(String token) {
        this.a = token;
    }
}
