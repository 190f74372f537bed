// Stand-in for R8's ordinal() of an unboxed enum (minified): value - 1; 0 is null.
package Q;

public final class i_2 {
    public static int b(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }
}
