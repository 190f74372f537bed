package app.background

import androidx.work.Logger

// Log tag and longest back-off (one hour) of the unfinished-work check.
internal object ReschedulerConstants {
    val TAG: String = Logger.tagWithPrefix("UnfinishedWorkListener")
    const val MAX_BACKOFF = 3_600_000L
}
