/*
 * Checks the retry back-off of rescheduleDelayContinuation, and that fetchContinuation returns
 * what fetchStatus gives. Both run on a dispatcher that records delays instead of waiting them
 * out.
 */
package app.background

import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackgroundContinuationsTest {
    /** Virtual time: records each delay and resumes at once. */
    @OptIn(InternalCoroutinesApi::class)
    private class VirtualTime : CoroutineDispatcher(), Delay {
        val waits = mutableListOf<Long>()
        /**
         * Blocks run inline and each delay resumes at once, so runBlocking finishes without real
         * waiting while waits keeps the requested lengths in order.
         */
        override fun dispatch(context: CoroutineContext, block: Runnable) = block.run()
        override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
            waits += timeMillis
            continuation.resume(Unit)
        }
    }

    @Test
    fun backOffGrowsWithTheAttemptUpToTheMaximumAndRetries() {
        val time = VirtualTime()
        val answers = listOf(0L, 3L, 500L).map { runBlocking(time) { rescheduleDelayContinuation(IOException(), it) } }
        assertEquals(listOf(true, true, true), answers)
        // Three attempts leave only two recorded waits: attempt 0 schedules none, attempt 3 waits
        // 90 seconds and attempt 500 is held at the one-hour maximum. Every attempt still answers
        // true.
        assertEquals(listOf(90_000L, 3_600_000L), time.waits)
    }

    @Test
    fun fetchContinuationAwaitsTheStatus() = runBlocking {
        val fetcher = object : StatusFetcher {
            override suspend fun fetchStatus(): Any? = "ok"
        }
        assertEquals("ok", fetcher.fetchContinuation())
    }
}
