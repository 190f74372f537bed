// Stand-in for the Pigeon-generated FlutterError (minified): code e, message, details f.
package A3;

public class y_2 extends RuntimeException {
    public final String e;
    public final Object f;

    public y_2(String code, String message, Object details) {
        super(message);
        this.e = code;
        this.f = details;
    }
}
