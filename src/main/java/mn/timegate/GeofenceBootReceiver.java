/*
 * The receiver reacts to boot completion, two quick-boot power-on actions and the app's own
 * package replacement. It refreshes home widgets, logs the trigger and hands a reason string with
 * a ReceiverFinishTask to a background call. goAsync keeps the broadcast open past onReceive until
 * its PendingResult is finished.
 */
package mn.timegate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import geofence.ReceiverFinishTask;

import app.widget.HomeWidgetScheduler;

import w1.a_2;

public final class GeofenceBootReceiver extends BroadcastReceiver {
    public static final int restartCode;

    static {
        restartCode = 0;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String reason;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String action = intent.getAction();
        // A null action or any unlisted action returns before anything is refreshed or logged.
        if (action != null) {
            switch (action) {
                case "android.intent.action.BOOT_COMPLETED":
                    reason = "утас асаасны дараа";
                    break;
                case "com.htc.intent.action.QUICKBOOT_POWERON":
                    reason = "утас асаасны дараа";
                    break;
                case "android.intent.action.QUICKBOOT_POWERON":
                    reason = "утас асаасны дараа";
                    break;
                case "android.intent.action.MY_PACKAGE_REPLACED":
                    reason = "апп шинэчлэгдсэний дараа";
                    break;
                default:
                    return;
            }
            // Widgets are refreshed synchronously, before the asynchronous part starts.
            HomeWidgetScheduler.INSTANCE.refreshAll(context);
            // Package replacement gets its own title, and every boot action shares the other.
            String title = action.equals("android.intent.action.MY_PACKAGE_REPLACED") ? "Апп шинэчлэгдэв" : "Утас асав";
            GeofenceBroadcastReceiver.store.nativeLog(context, title + " (" + action + ") → geofence дахин бүртгэж байна");
            // goAsync must be called within onReceive; the returned result goes to
            // ReceiverFinishTask along with the reason.
            BroadcastReceiver.PendingResult result = goAsync();
            a_2.G(context, reason, new ReceiverFinishTask(result, 0));
        }
    }
}
