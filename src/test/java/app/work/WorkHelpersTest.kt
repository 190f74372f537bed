/*
 * Checks two work helpers under Robolectric. runContinuation must hand back the Result that a
 * CoroutineWorker's doWork produces, while stubContinuation must refuse with an
 * IllegalStateException. ContentUriTrigger must compare by its URI and its descendants flag. The
 * worker is built by hand with an inline executor, so no WorkManager instance is involved.
 */
package app.work

import android.content.Context
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.UUID
import java.util.concurrent.Executor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WorkHelpersTest {
    /**
     * Always succeeds with output n = 1, so its result can be told apart from an empty Success.
     */
    private class DoneWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
        override suspend fun doWork() = Result.success(Data.Builder().putInt("n", 1).build())
    }

    private fun worker(): DoneWorker {
        // Runs each task on the calling thread; both the background executor and the task executor
        // wrap it.
        val direct = Executor { it.run() }
        // Both updaters throw, so any progress or foreground call from the worker would fail the
        // test.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            direct, WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> error("none") }, ForegroundUpdater { _, _, _ -> error("none") })
        return DoneWorker(RuntimeEnvironment.getApplication(), params)
    }

    @Test
    fun runContinuationYieldsTheWorkersResultAndTheStubRefuses() = runBlocking {
        val worker = worker()
        assertEquals(1, (worker.runContinuation() as androidx.work.ListenableWorker.Result.Success).outputData.getInt("n", 0))
        // runCatching turns the throw into a value, so its class and message can be compared in
        // one assertion.
        val refused = runCatching { worker.stubContinuation() }.exceptionOrNull()!!
        assertEquals(IllegalStateException::class.java to "Not implemented", refused.javaClass to refused.message)
    }

    @Test
    fun contentUriTriggersAreEqualByUriAndDescendants() {
        val uri = Uri.parse("content://media/external")
        assertEquals(ContentUriTrigger(true, uri), ContentUriTrigger(true, Uri.parse("content://media/external")))
        assertEquals(ContentUriTrigger(true, uri).hashCode(), ContentUriTrigger(true, uri).hashCode())
        // The same URI with a different descendants flag must not be equal.
        assertNotEquals(ContentUriTrigger(true, uri), ContentUriTrigger(false, uri))
    }
}
