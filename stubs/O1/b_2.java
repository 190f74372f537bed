// Stand-in for com.google.android.play.core.integrity.IntegrityManager (minified): a is its service client.
package O1;

public final class b_2 {
    public final e_2 a;

    public b_2(e_2 service) {
        this.a = service;
    }
}
