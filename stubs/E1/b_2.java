// Stand-in for kotlin.NoWhenBranchMatchedException (minified); R8 merged the Maps
// RuntimeRemoteException into the same name, hence the second constructor.
package E1;

import kotlin.NoWhenBranchMatchedException;

public class b_2 extends NoWhenBranchMatchedException {
    public b_2() {
        super();
    }

    public b_2(Throwable cause) {
        super(cause);
    }
}
