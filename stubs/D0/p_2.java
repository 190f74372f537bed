// Stand-in for an R8-merged Function0 lambda (minified): kind 2 counts down the given latch.
package D0;

import java.util.concurrent.CountDownLatch;

public final class p_2 implements V3.a_2 {
    private final CountDownLatch latch;

    public p_2(int kind, CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public Object a() {
        latch.countDown();
        return I3.i_2.a;
    }
}
