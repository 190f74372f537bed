/*
 * Immutable month snapshot built by WidgetStore.loadMonth: a label, a validUntil time, attended
 * and total counts, a list of MonthSegment entries, and onTime and late counts. equals, hashCode
 * and toString cover all seven fields in constructor order.
 */
package app.widget;

import java.util.ArrayList;

import app.work.StringBuilders;

public final class MonthData {
    public final int attended;
    public final int late;
    public final String monthLabel;
    public final int onTime;
    /**
     * Raw list that loadMonth fills with MonthSegment values in JSON order; equals and hashCode
     * delegate to it, so segment order matters.
     */
    public final ArrayList segments;
    public final int total;
    public final long validUntil;

    public MonthData(String monthLabel, long validUntil, int attended, int total, ArrayList segments, int onTime, int late) {
        this.monthLabel = monthLabel;
        this.validUntil = validUntil;
        this.attended = attended;
        this.total = total;
        this.segments = segments;
        this.onTime = onTime;
        this.late = late;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MonthData)) {
            return false;
        }
        MonthData monthData = (MonthData) obj;
        // monthLabel and segments are dereferenced on this side, so both must be non-null.
        return this.monthLabel.equals(monthData.monthLabel) && this.validUntil == monthData.validUntil && this.attended == monthData.attended && this.total == monthData.total && this.segments.equals(monthData.segments) && this.onTime == monthData.onTime && this.late == monthData.late;
    }

    @Override
    public final int hashCode() {
        // Folds the seven fields from monthLabel to late, multiplying by 31 between steps;
        // validUntil goes through Long.hashCode, which mixes its high and low 32 bits.
        return Integer.hashCode(this.late) + ((Integer.hashCode(this.onTime) + ((this.segments.hashCode() + ((Integer.hashCode(this.total) + ((Integer.hashCode(this.attended) + ((Long.hashCode(this.validUntil) + (this.monthLabel.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("MonthData(monthLabel=");
        sb.append(this.monthLabel);
        sb.append(", validUntil=");
        sb.append(this.validUntil);
        sb.append(", attended=");
        sb.append(this.attended);
        sb.append(", total=");
        sb.append(this.total);
        sb.append(", segments=");
        sb.append(this.segments);
        sb.append(", onTime=");
        sb.append(this.onTime);
        sb.append(", late=");
        return StringBuilders.finish(sb, this.late, ")");
    }
}
