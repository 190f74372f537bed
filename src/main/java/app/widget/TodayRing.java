/*
 * Immutable triple of an optional Double value and optional Long from and to, held by
 * TodayPhase.ring; every field may be null.
 */
package app.widget;

import kotlin.jvm.internal.Intrinsics;

public final class TodayRing {
    public final Long from;
    public final Long to;
    public final Double value;

    public TodayRing(Double value, Long from, Long to) {
        this.value = value;
        this.from = from;
        this.to = to;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TodayRing)) {
            return false;
        }
        TodayRing todayRing = (TodayRing) obj;
        // Boxed equals counts 0.0 and -0.0 as different values and NaN as equal to NaN.
        return Intrinsics.areEqual(this.value, todayRing.value) && Intrinsics.areEqual(this.from, todayRing.from) && Intrinsics.areEqual(this.to, todayRing.to);
    }

    @Override
    public final int hashCode() {
        Double d = this.value;
        // A null field adds 0, so a ring with all three fields null hashes to 0.
        int hashCode = (d == null ? 0 : d.hashCode()) * 31;
        Long l = this.from;
        int hashCode2 = (hashCode + (l == null ? 0 : l.hashCode())) * 31;
        Long l2 = this.to;
        return hashCode2 + (l2 != null ? l2.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "TodayRing(value=" + this.value + ", from=" + this.from + ", to=" + this.to + ")";
    }
}
