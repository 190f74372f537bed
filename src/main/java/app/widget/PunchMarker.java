/*
 * Immutable pair of a long 'at' value and an exit flag, built by WidgetStore.loadPunch.
 */
package app.widget;

public final class PunchMarker {
    public final long at;
    public final boolean exit;

    public PunchMarker(long at, boolean exit) {
        this.at = at;
        this.exit = exit;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PunchMarker)) {
            return false;
        }
        PunchMarker punchMarker = (PunchMarker) obj;
        return this.at == punchMarker.at && this.exit == punchMarker.exit;
    }

    @Override
    public final int hashCode() {
        // Hash of at times 31 plus the flag's hash (1231 for true, 1237 for false), over the same
        // two fields that equals compares.
        return Boolean.hashCode(this.exit) + (Long.hashCode(this.at) * 31);
    }

    @Override
    public final String toString() {
        return "PunchMarker(at=" + this.at + ", exit=" + this.exit + ")";
    }
}
