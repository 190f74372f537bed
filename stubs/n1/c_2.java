// Stand-in for com.google.android.gms.common.Feature (minified): extends the real one.
package n1;

import com.google.android.gms.common.Feature;

public class c_2 extends Feature {
    public c_2(String name, long version) {
        super(name, version);
    }
}
