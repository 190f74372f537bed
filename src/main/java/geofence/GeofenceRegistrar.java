package geofence;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;

import java.util.ArrayList;

import mn.timegate.GeofenceBroadcastReceiver;
import mn.timegate.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers the stored regions (flutter.bg_geofence_regions, as RegionPersister writes them) again,
 * after a boot, an app update, location coming back or an exit. onDone runs exactly once on every
 * path: at once when there is nothing to register or no permission, otherwise when the add completes.
 */
public final class GeofenceRegistrar {
    private GeofenceRegistrar() {
    }

    public static void reRegister(Context context, String reason, V3.a_2 onDone) {
        ExitWatchManager store = GeofenceBroadcastReceiver.store;
        ArrayList geofences = new ArrayList();
        String raw = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).getString("flutter.bg_geofence_regions", null);
        try {
            // Built as startMonitoring builds them; one malformed region drops the whole list.
            JSONArray array = new JSONArray(raw == null ? "[]" : raw);
            for (int i = 0; i < array.length(); i++) {
                JSONObject region = array.getJSONObject(i);
                G1.b_2 builder = new G1.b_2();
                builder.a = region.getString("id");
                builder.b(region.getDouble("latitude"), region.getDouble("longitude"), (float) region.optDouble("radius", 100.0));
                builder.b = Geofence.NEVER_EXPIRE;
                builder.g = 30000;
                geofences.add(builder.a());
            }
        } catch (Exception e) {
            Log.w("GeofenceRegistrar", "regions parse failed", e);
            geofences.clear();
        }
        if (geofences.isEmpty()) {
            store.nativeLog(context, "Re-register skipped (" + reason + "): no stored regions");
            onDone.a();
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            store.nativeLog(context, "Re-register skipped (" + reason + "): no location permission");
            onDone.a();
            return;
        }
        // The same PendingIntent as MainActivity's, so these geofences replace the ones it added.
        PendingIntent pendingIntent = MainActivity.geofencePendingIntent(context);
        C1.c_2 client = new C1.c_2(context, null, C1.c_2.i, o1.b_2.a, o1.e_2.b);
        G1.d_2 request = new G1.d_2(new ArrayList(geofences), GeofencingRequest.INITIAL_TRIGGER_ENTER, null);
        try {
            client.e(pendingIntent).g(new GeofenceRegisterCallback(client, request, pendingIntent, context, reason, onDone, geofences));
        } catch (SecurityException e) {
            Log.e("GeofenceRegistrar", "SecurityException on removeGeofences", e);
            store.nativeLog(context, "Re-register SecurityException (" + reason + "): " + e.getMessage());
            onDone.a();
        }
    }
}
