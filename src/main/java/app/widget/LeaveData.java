/*
 * Immutable leave snapshot built by WidgetStore.loadLeave from five JSON keys; equals, hashCode
 * and toString cover all five fields.
 */
package app.widget;

import kotlin.jvm.internal.Intrinsics;

public final class LeaveData {
    public final String caption;
    public final String name;
    public final double ratio;
    public final String unit;
    public final String value;

    public LeaveData(String name, String value, String unit, double ratio, String caption) {
        this.name = name;
        this.value = value;
        this.unit = unit;
        this.ratio = ratio;
        this.caption = caption;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LeaveData)) {
            return false;
        }
        LeaveData leaveData = (LeaveData) obj;
        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Double.hashCode below.
        return Intrinsics.areEqual(this.name, leaveData.name) && Intrinsics.areEqual(this.value, leaveData.value) && Intrinsics.areEqual(this.unit, leaveData.unit) && Double.compare(this.ratio, leaveData.ratio) == 0 && Intrinsics.areEqual(this.caption, leaveData.caption);
    }

    @Override
    public final int hashCode() {
        // Folds name, value, unit, ratio and caption in that order, multiplying by 31 between
        // steps; every string is dereferenced, so none may be null.
        return this.caption.hashCode() + ((Double.hashCode(this.ratio) + ((this.unit.hashCode() + ((this.value.hashCode() + (this.name.hashCode() * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "LeaveData(name=" + this.name + ", value=" + this.value + ", unit=" + this.unit + ", ratio=" + this.ratio + ", caption=" + this.caption + ")";
    }
}
