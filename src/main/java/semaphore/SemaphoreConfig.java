/*
 * Shared settings for a segmented semaphore: a spin-cycle limit and a per-segment cell count,
 * obtained by name with defaults 100 and 16, plus four marker objects that label cell states.
 */
package semaphore;

public abstract class SemaphoreConfig {
    public static final int MAX_SPIN_CYCLES = j4.a_2.k("kotlinx.coroutines.semaphore.maxSpinCycles", 100, 0, 0, 12);
    public static final I2.f_2 permit = new I2.f_2("PERMIT", 1);
    public static final I2.f_2 taken = new I2.f_2("TAKEN", 1);
    public static final I2.f_2 broken = new I2.f_2("BROKEN", 1);
    public static final I2.f_2 cancelled = new I2.f_2("CANCELLED", 1);
    /**
     * Sets both the length of every SemaphoreSegment's states array and the value its f() returns.
     */
    public static final int SEGMENT_SIZE = j4.a_2.k("kotlinx.coroutines.semaphore.segmentSize", 16, 0, 0, 12);
}
