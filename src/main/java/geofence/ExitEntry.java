/*
 * Immutable pair of timestamps that ExitWatchManager stores per region id in the "regions" JSON of
 * the exit_watch preferences; equality and hashing use both fields, so two entries match only when
 * enteredAt and lastInsideAt are both equal.
 */
package geofence;

/**
 * Exit-watch 区域条目（以 JSON 持久化）。
 * [enteredAt] 进入事件时间；
 * [lastInsideAt] 最近一次在区域内的时间点。
 */
public final class ExitEntry {
    public final long enteredAt;
    public final long lastInsideAt;

    public ExitEntry(long enteredAt, long lastInsideAt) {
        this.enteredAt = enteredAt;
        this.lastInsideAt = lastInsideAt;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ExitEntry)) {
            return false;
        }
        ExitEntry entry = (ExitEntry) other;
        if (this.enteredAt != entry.enteredAt) {
            return false;
        }
        if (this.lastInsideAt != entry.lastInsideAt) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Field order matters: entries (1, 2) and (2, 1) compare unequal and usually hash
        // differently, because enteredAt is weighted by 31.
        return (Long.hashCode(this.enteredAt) * 31) + Long.hashCode(this.lastInsideAt);
    }

    @Override
    public final String toString() {
        return "Entry(enteredAt=" + this.enteredAt + ", lastInsideAt=" + this.lastInsideAt + ")";
    }
}
