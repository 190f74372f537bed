/*
 * Callback contract with two methods, each handed one Bundle.
 */
package app.callbacks;

import android.os.Bundle;

public interface BundleListener {
    void onPrimaryBundle(Bundle b);
    void onSecondaryBundle(Bundle b);
}
