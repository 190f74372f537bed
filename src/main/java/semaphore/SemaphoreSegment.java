/*
 * A fixed-size block of semaphore cells, each slot an atomic reference holding a state marker from
 * SemaphoreConfig. Cancelling a cell overwrites its slot with the cancelled marker and then calls
 * the inherited h().
 */
package semaphore;

import j4.u_2;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SemaphoreSegment extends u_2 {
    /**
     * The length comes from SEGMENT_SIZE, matching f(), so indexes 0 to SEGMENT_SIZE − 1 are
     * valid.
     */
    public final AtomicReferenceArray states = new AtomicReferenceArray(SemaphoreConfig.SEGMENT_SIZE);

    public SemaphoreSegment(long id, SemaphoreSegment previous, int count) {
        super(id, previous, count);
    }

    @Override // j4.u_2
    public final int f() {
        return SemaphoreConfig.SEGMENT_SIZE;
    }

    @Override // j4.u_2
    public final void g(int index, kotlin.coroutines.CoroutineContext context) {
        this.states.set(index, SemaphoreConfig.cancelled);
        h();
    }

    public final String toString() {
        return "SemaphoreSegment[id=" + this.g + ", hashCode=" + hashCode() + "]";
    }
}
