// Stand-in for app.widget.WidgetState under its minified name: EmptyFilter extends it.
package I1;

public abstract class d_2 extends app.widget.WidgetState {
}
