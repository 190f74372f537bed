package timing

import app.peldevel.ShiftState

/** Where "now" stands in a shift; the caller guarantees endAt > startAt. */
object ShiftTiming {
    /** Share of the shift gone by, 0..1000: 0 before the start, 1000 at or after the end. */
    fun progress(state: ShiftState, now: Long): Int {
        val total = state.endAt - state.startAt
        val done = (now - state.startAt).coerceIn(0L, total)
        return (done * 1000 / total).toInt()
    }

    /** Milliseconds left until the end of the shift, at least 1. */
    fun timeline(state: ShiftState, now: Long): Long = (state.endAt - now).coerceAtLeast(1L)
}
