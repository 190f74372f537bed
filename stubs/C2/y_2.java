// Stand-in for Firebase Messaging's proxy-notification set-up (ProxyNotificationInitializer's task,
// minified): marks proxy notifications initialized in the messaging preferences and makes Play
// services the app's notification delegate (or stops it being one), then completes the task.
package C2;

import android.app.NotificationManager;
import android.content.Context;

public final class y_2 implements Runnable {
    private static final String GMS_PACKAGE = "com.google.android.gms";
    private final Context context;
    private final boolean enabled;
    private final N1.k_2 completion;

    public y_2(Context context, boolean enabled, N1.k_2 completion) {
        this.context = context;
        this.enabled = enabled;
        this.completion = completion;
    }

    @Override
    public void run() {
        try {
            context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
                    .edit().putBoolean("proxy_notification_initialized", true).apply();
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (enabled) {
                manager.setNotificationDelegate(GMS_PACKAGE);
            } else if (GMS_PACKAGE.equals(manager.getNotificationDelegate())) {
                manager.setNotificationDelegate(null);
            }
        } finally {
            completion.trySetResult(null);
        }
    }
}
