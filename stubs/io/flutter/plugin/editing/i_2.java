// Stand-in for R8's API-26 outlines of the auto check-in channel (minified; not Flutter code):
// NotificationManager.getNotificationChannel, new NotificationChannel, setShowBadge.
package io.flutter.plugin.editing;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class i_2 {
    public static NotificationChannel x(NotificationManager manager) {
        return manager.getNotificationChannel("auto_checkin");
    }

    public static NotificationChannel b() {
        return new NotificationChannel("auto_checkin", "Автомат бүртгэл", NotificationManager.IMPORTANCE_LOW);
    }

    public static void l(NotificationChannel channel) {
        channel.setShowBadge(false);
    }
}
