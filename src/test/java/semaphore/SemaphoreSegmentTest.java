/*
 * Checks the layout of a semaphore segment and the shared marker objects in SemaphoreConfig. A
 * segment of id 7 has 16 slots, and cancelling slot 3 puts the cancelled marker there while slot 2
 * stays null.
 */
package semaphore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import kotlin.coroutines.EmptyCoroutineContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SemaphoreSegmentTest {
    @Test
    public void segmentHasSixteenSlotsAndMarksACancelledOne() {
        SemaphoreSegment segment = new SemaphoreSegment(7, null, 0);
        assertEquals(16, segment.getNumberOfSlots());
        assertEquals(16, segment.states.length());
        // onCancellation writes the cancelled marker into the given slot only; the null cause and
        // the empty context do not change that.
        segment.onCancellation(3, null, EmptyCoroutineContext.INSTANCE);
        assertSame(SemaphoreConfig.cancelled, segment.states.get(3));
        assertNull(segment.states.get(2));
        // toString combines the segment id with its identity hash code.
        assertEquals("SemaphoreSegment[id=7, hashCode=" + segment.hashCode() + "]", segment.toString());
    }

    @Test
    public void configDefaultsAndDistinctMarkers() {
        assertEquals(100, SemaphoreConfig.MAX_SPIN_CYCLES);
        assertNotSame(SemaphoreConfig.permit, SemaphoreConfig.taken);
        assertNotSame(SemaphoreConfig.broken, SemaphoreConfig.cancelled);
    }
}
