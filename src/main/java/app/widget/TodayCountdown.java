/*
 * Immutable pair of a label and a long 'to' value, held by TodayPhase.countdown, where it may be
 * absent.
 */
package app.widget;

import kotlin.jvm.internal.Intrinsics;

public final class TodayCountdown {
    public final String label;
    public final long to;

    public TodayCountdown(String label, long to) {
        this.label = label;
        this.to = to;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TodayCountdown)) {
            return false;
        }
        TodayCountdown todayCountdown = (TodayCountdown) obj;
        // equals tolerates a null label, but hashCode dereferences it, so a countdown that will be
        // hashed needs a non-null label.
        return Intrinsics.areEqual(this.label, todayCountdown.label) && this.to == todayCountdown.to;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.to) + (this.label.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "TodayCountdown(label=" + this.label + ", to=" + this.to + ")";
    }
}
