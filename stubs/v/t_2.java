// Stand-in for androidx.core.app.NotificationCompat.Builder (minified): the fields set by the
// caller are handed to the real builder in a().
package v;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

public final class t_2 {
    private final Context context;
    private final String channelId;
    /** The notification being built (icon, flags). */
    public Notification G = new Notification();
    /** Colour. */
    public int z;
    /** Content title and text. */
    public CharSequence e;
    public CharSequence f;
    /** Priority. */
    public int k;
    /** Content intent. */
    public PendingIntent g;

    public t_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** setFlag(mask, value). */
    public void c(int mask, boolean value) {
        G.flags = value ? (G.flags | mask) : (G.flags & ~mask);
    }

    /** build(). */
    public Notification a() {
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(G.icon)
                .setColor(z)
                .setContentTitle(e)
                .setContentText(f)
                .setPriority(k)
                .setContentIntent(g)
                .setAutoCancel((G.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .build();
    }

    /** limitCharSequenceLength: the real setters do the limiting, so the text passes as is. */
    public static CharSequence b(CharSequence text) {
        return text;
    }
}
