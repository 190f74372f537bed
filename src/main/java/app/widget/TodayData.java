/*
 * Immutable day snapshot built by WidgetStore.loadToday: a day label, a validUntil time, optional
 * shift, firstPunch and lastPunch strings, and the list of TodayPhase entries. equals, hashCode
 * and toString use all six fields; the three optional strings are compared and hashed null-safely,
 * while dayLabel and phases are dereferenced and must be non-null.
 */
package app.widget;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class TodayData {
    public final long validUntil;

    /**
     * loadToday passes a list of PhaseParser.parse results that it has already checked is
     * non-empty.
     */
    public TodayData(String dayLabel, long validUntil, String shift, String firstPunch, String lastPunch, ArrayList phases) {
        this.dayLabel = dayLabel;
        this.validUntil = validUntil;
        this.shift = shift;
        this.firstPunch = firstPunch;
        this.lastPunch = lastPunch;
        this.phases = phases;
    }

    public final String dayLabel;
    public final String firstPunch;
    public final ArrayList<TodayPhase> phases;
    public final String shift;
    public final String lastPunch;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TodayData)) {
            return false;
        }
        TodayData todayData = (TodayData) obj;
        return this.dayLabel.equals(todayData.dayLabel) && this.validUntil == todayData.validUntil && Intrinsics.areEqual(this.shift, todayData.shift) && Intrinsics.areEqual(this.firstPunch, todayData.firstPunch) && Intrinsics.areEqual(this.lastPunch, todayData.lastPunch) && this.phases.equals(todayData.phases);
    }

    @Override
    public final int hashCode() {
        // Folds dayLabel, validUntil, shift, firstPunch, lastPunch and phases in order,
        // multiplying by 31 between steps; a null string adds 0.
        int hashCode = (Long.hashCode(this.validUntil) + (this.dayLabel.hashCode() * 31)) * 31;
        String str = this.shift;
        int hashCode2 = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.firstPunch;
        int hashCode3 = (hashCode2 + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.lastPunch;
        return this.phases.hashCode() + ((hashCode3 + (str3 != null ? str3.hashCode() : 0)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("TodayData(dayLabel=");
        sb.append(this.dayLabel);
        sb.append(", validUntil=");
        sb.append(this.validUntil);
        sb.append(", shift=");
        sb.append(this.shift);
        sb.append(", firstPunch=");
        sb.append(this.firstPunch);
        sb.append(", lastPunch=");
        sb.append(this.lastPunch);
        sb.append(", phases=");
        sb.append(this.phases);
        sb.append(")");
        return sb.toString();
    }
}
