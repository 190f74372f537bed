/*
 * A label and value pair with value equality: two summaries are equal when both strings are equal.
 * The hash is label's hash times 31 plus value's hash.
 */
package app.widget;

/** A phase's summary line, e.g. label "Worked" and value "7 h 40 min". Both must be non-null. */
public final class TodaySummary {
    public final String label;
    public final String value;

    public TodaySummary(String label, String value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TodaySummary)) {
            return false;
        }
        TodaySummary todaySummary = (TodaySummary) obj;
        // A null label or value in either summary makes this throw, which is why both must be
        // non-null.
        return this.label.equals(todaySummary.label) && this.value.equals(todaySummary.value);
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode() + (this.label.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "TodaySummary(label=" + this.label + ", value=" + this.value + ")";
    }
}
