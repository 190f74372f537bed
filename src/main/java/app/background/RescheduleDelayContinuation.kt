package app.background

import androidx.work.Logger
import kotlinx.coroutines.delay

// Retry check: logs the failure, waits a back-off growing with the attempt
// (capped at MAX_BACKOFF) and always asks for another try.
internal suspend fun rescheduleDelayContinuation(cause: Throwable, attempt: Long): Boolean {
    Logger.get().warning(ReschedulerConstants.TAG, "Cannot check for unfinished work", cause)
    // Attempt 2 waits 60000 ms, growing until MAX_BACKOFF; attempt 0 retries without waiting.
    delay((attempt * 30000).coerceAtMost(ReschedulerConstants.MAX_BACKOFF))
    return true
}
