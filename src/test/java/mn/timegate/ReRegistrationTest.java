/*
 * Covers the receivers that register the stored geofences again after a boot, a package update, or
 * a change to the location providers. Each test stores two regions under the Flutter preference
 * keys and sends a broadcast through the manifest. It then reads what reached the PlayServices
 * fake, registered under the same PendingIntent. send reports whether the receiver finished its
 * goAsync result, so a failure path still counts as handled. The providers-changed receiver keeps
 * a static burst time, so setUp and the test reset it before any broadcast that must not be
 * debounced.
 */
package mn.timegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import playservices.PlayServices;

/** Re-registration of the stored regions after boot and when location comes back on. */
@RunWith(RobolectricTestRunner.class)
public class ReRegistrationTest {
    /**
     * Two regions with radii 100.0 and 150.0; registered truncates each radius to an int, so they
     * read back as "office/100" and "shop/150".
     */
    static final String REGIONS = "[{\"id\":\"office\",\"latitude\":47.918,\"longitude\":106.917,\"radius\":100.0},"
            + "{\"id\":\"shop\",\"latitude\":47.93,\"longitude\":106.93,\"radius\":150.0}]";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears the fake's stored geofences and listeners, because they are static and would
        // carry over between tests.
        PlayServices.reset();
        // A burst time of 0 lies far in the past, so the first broadcast of a test is never
        // treated as a repeat within 5 s.
        LocationProvidersChangedReceiver.Companion.setLastBurstTime(0L);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // The Flutter shared_preferences plugin stores values in the file FlutterSharedPreferences
        // with a "flutter." prefix on each key, so these entries are the ones the app's Dart code
        // would have written.
        prefs(app).putBoolean("flutter.geofence_auto_checkin", true).putString("flutter.bg_geofence_regions", REGIONS).commit();
    }

    /** Sends the broadcast to the manifest receiver; true when its goAsync result was finished. */
    private boolean send(String action, Class<? extends BroadcastReceiver> type) throws Exception {
        Intent intent = new Intent(action);
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs onReceive, and with it
        // any work the receiver posts there.
        shadowOf(Looper.getMainLooper()).idle();
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
            // Only a receiver that called goAsync has a pending result to inspect; if none of the
            // given type did, send returns false.
            if (type.isInstance(receiver) && shadowOf(receiver).wentAsync()) {
                // The future of the original pending result completes when the receiver calls
                // finish() on it.
                return shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().isDone();
            }
        }
        return false;
    }

    static SharedPreferences.Editor prefs(Context context) {
        return context.getSharedPreferences("FlutterSharedPreferences", 0).edit();
    }

    static List<String> registered(Context context) {
        // The fake's registry is keyed by PendingIntent, so this intent, request code and flag set
        // form the key for the lookup; the result lists the geofences added under it.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, GeofenceBroadcastReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        List<String> ids = new ArrayList<>();
        for (Geofence geofence : PlayServices.geofences(pi)) {
            ids.add(geofence.getRequestId() + "/" + (int) geofence.getRadius());
        }
        return ids;
    }

    @Test
    public void bootReRegistersStoredRegionsAndFinishes() throws Exception {
        assertTrue(send(Intent.ACTION_BOOT_COMPLETED, GeofenceBootReceiver.class));
        assertEquals(List.of("office/100", "shop/150"), registered(app));

        // Nothing stored, or no permission: nothing is registered, and the broadcast still finishes.
        PlayServices.reset();
        // "oops" is not a JSON array of regions, so nothing can be registered, but the assertion
        // still requires the async broadcast to be finished.
        prefs(app).putString("flutter.bg_geofence_regions", "oops").commit();
        assertTrue(send(Intent.ACTION_MY_PACKAGE_REPLACED, GeofenceBootReceiver.class));
        prefs(app).putString("flutter.bg_geofence_regions", REGIONS).commit();
        // Restores valid regions but withdraws fine-location permission, so the only reason
        // nothing is registered here is the missing permission.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(send(Intent.ACTION_BOOT_COMPLETED, GeofenceBootReceiver.class));
        assertTrue(registered(app).isEmpty());
    }

    @Test
    public void providersChangedReRegistersOrWarnsOnce() throws Exception {
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertTrue(send(LocationManager.PROVIDERS_CHANGED_ACTION, LocationProvidersChangedReceiver.class));
        assertEquals(2, registered(app).size());

        // A second broadcast within 5 s is ignored.
        PlayServices.reset();
        // This broadcast comes right after the one above, which set the burst time, so it falls
        // within the 5 s window and nothing is registered again.
        send(LocationManager.MODE_CHANGED_ACTION, LocationProvidersChangedReceiver.class);
        assertTrue(registered(app).isEmpty());

        // Location off: the warning, at most once per 24 h.
        location.setLocationEnabled(false);
        // Idling lets the location manager's own providers-changed broadcast be delivered before
        // the burst time is reset for the explicit send below.
        shadowOf(Looper.getMainLooper()).idle();
        LocationProvidersChangedReceiver.Companion.setLastBurstTime(0L);
        send(LocationManager.PROVIDERS_CHANGED_ACTION, LocationProvidersChangedReceiver.class);
        // With location off, the receiver posts notification 9201 instead of registering; its
        // title is read from the standard android.title extra.
        assertEquals("Автомат бүртгэл зогссон",
                shadowOf(notifications).getNotification(9201).extras.getString("android.title"));
        // Cancelling only removes the notification from the shade; the receiver's own record of
        // having warned is left untouched.
        notifications.cancelAll();
        LocationProvidersChangedReceiver.Companion.setLastBurstTime(0L);
        send(LocationManager.PROVIDERS_CHANGED_ACTION, LocationProvidersChangedReceiver.class);
        // The second send is within 24 h of the first warning, so no new notification 9201 is
        // posted.
        assertNull(shadowOf(notifications).getNotification(9201));
        assertTrue(registered(app).isEmpty());
    }
}
