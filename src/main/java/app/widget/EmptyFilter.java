package app.widget;

public final class EmptyFilter extends I1.d_2 {
    /**
     * DEFAULT and EMPTY are two separate instances, so == distinguishes them.
     */
    public static final EmptyFilter DEFAULT = new EmptyFilter();
    public static final EmptyFilter EMPTY = new EmptyFilter();
}
