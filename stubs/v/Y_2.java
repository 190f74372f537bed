// Stand-in for androidx.core.app.NotificationManagerCompat (minified).
package v;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class Y_2 {
    private final NotificationManagerCompat compat;
    public final NotificationManager b;

    public Y_2(Context context) {
        compat = NotificationManagerCompat.from(context);
        b = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** notify(tag, id, notification). */
    @SuppressWarnings("MissingPermission")
    public void b(String tag, int id, Notification notification) {
        compat.notify(tag, id, notification);
    }
}
