/*
 * Checks awaitClose and createFlow. awaitClose runs its block when the producer ends and refuses
 * calls from outside the producer. createFlow returns a future that carries the block's value, its
 * failure or its cancellation.
 */
package app.util

import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit.SECONDS
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Under Robolectric: a plain-JVM run would fail android.os.Build's set-up for every later test.
@RunWith(RobolectricTestRunner::class)
class CoroutineCompatTest {
    @Test
    fun awaitCloseRunsTheBlockWhenTheProducerCloses() = runBlocking {
        var closed = false
        // first takes one value and then cancels the producer, which runs the close block.
        assertEquals(1, callbackFlow { trySend(1); awaitClose(this) { closed = true } }.first())
        assertTrue(closed)

        var scope: ProducerScope<Int>? = null
        val collecting = launch { callbackFlow<Int> { scope = this; awaitCancellation() }.first() }
        // Yield until the producer has published its scope.
        while (scope == null) yield()
        // Calling awaitClose from a coroutine other than the producer throws
        // IllegalStateException.
        val outside = runCatching { awaitClose(scope!!) {} }.exceptionOrNull()
        assertTrue(outside is IllegalStateException)
        // The collector waits forever, so it is cancelled for runBlocking to end.
        collecting.cancel()
    }

    @Test
    fun createFlowFutureCarriesValueFailureAndCancellation() {
        assertEquals(42, createFlow(EmptyCoroutineContext) { 42 }.get(1, SECONDS))

        val failed = runCatching { createFlow(EmptyCoroutineContext) { throw IOException("io") }.get(1, SECONDS) }
        // A failure reaches get wrapped in ExecutionException.
        assertTrue((failed.exceptionOrNull() as ExecutionException).cause is IOException)

        val cancelled = createFlow(EmptyCoroutineContext) { throw CancellationException() }
        assertTrue(runCatching { cancelled.get(1, SECONDS) }.exceptionOrNull() is CancellationException)
        // A thrown CancellationException cancels the future itself.
        assertTrue(cancelled.isCancelled)

        val job = Job()
        createFlow(job) { awaitCancellation() }.cancel(true)
        // Cancelling the future cancels the Job passed as its context.
        assertTrue(job.isCancelled)
    }
}
