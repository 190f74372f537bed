package app.work

import androidx.work.CoroutineWorker

// no foreground info is provided by default
internal suspend fun CoroutineWorker.stubContinuation(): Nothing = throw IllegalStateException("Not implemented")
