package app.widget

/** What the Today widget shows now (see resolveCacheState): EmptyState, PunchState or PhaseState. */
abstract class WidgetState

/** A fresh check-in or check-out, shown until [validUntil]. */
class PunchState(val punch: PunchMarker, val validUntil: Long) : WidgetState()

/** The current [phase] of today's snapshot with its ring progress, a 0..1 fraction. */
class PhaseState(val data: TodayData, val phase: TodayPhase, val progress: Double) : WidgetState()
