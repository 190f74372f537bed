/*
 * Checks that WidgetStateCollector, invoked with the test's coroutine scope, sends every value of
 * a flow to its target channel in order.
 */
package app.flow

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Under Robolectric: a plain-JVM run would fail android.os.Build's set-up for every later test.
@RunWith(RobolectricTestRunner::class)
class WidgetStateCollectorTest {
    @Test
    fun deliversEachValueInOrder() = runBlocking {
        // An unlimited buffer lets all values be sent before anything reads them; closing the
        // channel afterwards lets toList end.
        val target = Channel<Any?>(Channel.UNLIMITED)
        WidgetStateCollector(flowOf(1, 2, 3), target)(this)
        target.close()
        assertEquals(listOf(1, 2, 3), target.toList())
    }
}
