// Stand-in for the Flutter image decoder's size holder (minified): decoded width g and height f,
// output width a, height b and rotation c.
package l3;

public class d_2 {
    public int a;
    public int b;
    public int c;
    public int f;
    public int g;
}
