package app.work

import androidx.work.CoroutineWorker

// runs the worker's own work and yields its result
internal suspend fun CoroutineWorker.runContinuation() = doWork()
