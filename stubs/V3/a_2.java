// Stand-in for kotlin.jvm.functions.Function0 (minified): invoke is a.
package V3;

public interface a_2 {
    Object a();
}
