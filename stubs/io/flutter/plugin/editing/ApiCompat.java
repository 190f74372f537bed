// Stand-in for an R8 API-26 outline merged into this name: NotificationManager.getNotificationChannel
// with the shift channel id ("shift_countdown") inlined.
package io.flutter.plugin.editing;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class ApiCompat {
    public static NotificationChannel getNotificationChannel(NotificationManager manager) {
        return manager.getNotificationChannel("shift_countdown");
    }
}
