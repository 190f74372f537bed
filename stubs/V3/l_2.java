// Stand-in for kotlin.jvm.functions.Function1 (minified): invoke is f.
package V3;

public interface l_2 {
    Object f(Object value);
}
