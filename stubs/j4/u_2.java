// Stand-in for kotlinx.coroutines.internal.Segment (minified): g is its id, f() its number of slots,
// g(index, context) its onCancellation and h() onSlotCleaned.
package j4;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.Segment;

public abstract class u_2 extends Segment<u_2> {
    public final long g;

    public u_2(long id, u_2 previous, int pointers) {
        super(id, previous, pointers);
        this.g = id;
    }

    public abstract int f();

    public abstract void g(int index, CoroutineContext context);

    public final void h() {
        onSlotCleaned();
    }

    @Override
    public final int getNumberOfSlots() {
        return f();
    }

    @Override
    public final void onCancellation(int index, Throwable cause, CoroutineContext context) {
        g(index, context);
    }
}
