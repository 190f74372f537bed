/*
 * Immutable entry of TodayData.phases: an 'at' time, a label, a tone, an optional glyph, a
 * TodayRing, and an optional TodayCountdown and TodaySummary. equals compares all seven fields
 * null-safely, and compares ring and countdown field by field through their own equals.
 */
package app.widget;

import kotlin.jvm.internal.Intrinsics;

public final class TodayPhase {
    public final long at;
    public final TodayCountdown countdown;
    public final String glyph;
    public final String label;
    public final TodayRing ring;
    public final TodaySummary summary;
    public final String tone;

    /**
     * No argument is checked; a null label, tone or ring is accepted here and only fails later, in
     * hashCode.
     */
    public TodayPhase(long at, String label, String tone, String glyph, TodayRing ring, TodayCountdown countdown, TodaySummary summary) {
        this.at = at;
        this.label = label;
        this.tone = tone;
        this.glyph = glyph;
        this.ring = ring;
        this.countdown = countdown;
        this.summary = summary;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TodayPhase)) {
            return false;
        }
        TodayPhase todayPhase = (TodayPhase) obj;
        return this.at == todayPhase.at && Intrinsics.areEqual(this.label, todayPhase.label) && Intrinsics.areEqual(this.tone, todayPhase.tone) && Intrinsics.areEqual(this.glyph, todayPhase.glyph) && Intrinsics.areEqual(this.ring, todayPhase.ring) && Intrinsics.areEqual(this.countdown, todayPhase.countdown) && Intrinsics.areEqual(this.summary, todayPhase.summary);
    }

    @Override
    public final int hashCode() {
        // label, tone and ring are dereferenced and must be non-null; glyph, countdown and summary
        // may be null and then add 0.
        int hashCode = (this.tone.hashCode() + ((this.label.hashCode() + (Long.hashCode(this.at) * 31)) * 31)) * 31;
        String str = this.glyph;
        int hashCode2 = (this.ring.hashCode() + ((hashCode + (str == null ? 0 : str.hashCode())) * 31)) * 31;
        TodayCountdown todayCountdown = this.countdown;
        int hashCode3 = (hashCode2 + (todayCountdown == null ? 0 : todayCountdown.hashCode())) * 31;
        TodaySummary todaySummary = this.summary;
        return hashCode3 + (todaySummary != null ? todaySummary.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Nested values print through their own toString, e.g. ring appears as
        // TodayRing(value=..., from=..., to=...).
        return "TodayPhase(at=" + this.at + ", label=" + this.label + ", tone=" + this.tone + ", glyph=" + this.glyph + ", ring=" + this.ring + ", countdown=" + this.countdown + ", summary=" + this.summary + ")";
    }
}
