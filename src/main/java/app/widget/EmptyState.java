/*
 * A widget state with no content, offered as two distinct shared instances.
 */
package app.widget;

public final class EmptyState extends WidgetState {
    public static final EmptyState DEFAULT = new EmptyState();
    /**
     * A separate object from DEFAULT, so comparing references tells the two apart.
     */
    public static final EmptyState EMPTY = new EmptyState();
}
