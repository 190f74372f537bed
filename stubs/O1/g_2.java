// Stand-in for com.google.android.play.core.integrity.IntegrityTokenRequest (minified): a nonce, b cloud project number.
package O1;

public final class g_2 {
    public final String a;
    public final Long b;

    public g_2(String nonce, Long cloudProjectNumber) {
        this.a = nonce;
        this.b = cloudProjectNumber;
    }

    @Override
    public String toString() {
        return "IntegrityTokenRequest{nonce=" + a + ", cloudProjectNumber=" + b + "}";
    }
}
