// Stand-in for androidx.core.app.NotificationManagerCompat.Api24Impl (minified).
package v;

import android.app.NotificationManager;

public final class S_2 {
    /** areNotificationsEnabled(manager). */
    public static boolean a(NotificationManager manager) {
        return manager.areNotificationsEnabled();
    }
}
