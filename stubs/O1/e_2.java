// Stand-in for Play Core's Integrity service client (minified): a its log, c the context, e the connection
// to the Integrity service in the Play Store (null when the Play Store is not installed).
package O1;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public final class e_2 {
    public final Logger a = new Logger();
    public final Context c;
    public final Q1.c_2 e;

    public e_2(Context context) {
        this.c = context;
        Q1.c_2 connection = null;
        try {
            context.getPackageManager().getPackageInfo(playservices.IntegrityService.PLAY_STORE, 0);
            connection = new Q1.c_2();
        } catch (PackageManager.NameNotFoundException e) {
            a.a("Phonesky is not installed.", new Object[0]);
        }
        this.e = connection;
    }

    public static final class Logger {
        public void a(String format, Object[] args) {
            Log.i("PlayCore", "IntegrityService : " + String.format(format, args));
        }
    }
}
