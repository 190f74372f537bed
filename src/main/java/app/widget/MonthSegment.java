/*
 * Immutable pair of a tone string and a count, one entry of MonthData.segments as read by
 * WidgetStore.loadMonth.
 */
package app.widget;

import kotlin.jvm.internal.Intrinsics;

public final class MonthSegment {
    public final int count;
    public final String tone;

    public MonthSegment(String tone, int count) {
        this.tone = tone;
        this.count = count;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MonthSegment)) {
            return false;
        }
        MonthSegment monthSegment = (MonthSegment) obj;
        return Intrinsics.areEqual(this.tone, monthSegment.tone) && this.count == monthSegment.count;
    }

    @Override
    public final int hashCode() {
        // tone is dereferenced, so it must be non-null; the result is tone's hash times 31 plus
        // count, e.g. count 2 adds 2.
        return Integer.hashCode(this.count) + (this.tone.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "MonthSegment(tone=" + this.tone + ", count=" + this.count + ")";
    }
}
