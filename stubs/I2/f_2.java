// Stand-in for kotlinx.coroutines.internal.Symbol (minified; final there): a marker known by its
// identity; kind is R8's discriminator of the classes merged under this name.
package I2;

public final class f_2 {
    public final String a;
    public final int b;

    public f_2(String name, int kind) {
        this.a = name;
        this.b = kind;
    }

    @Override
    public String toString() {
        return "<" + a + ">";
    }
}
