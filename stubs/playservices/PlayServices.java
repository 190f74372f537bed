// Stand-in for Google Play services' side of the location APIs (geofencing and fused location), which cannot run here.
//
// The minified clients (C1.c_2 via o1.f_2 and app.rpc.FeatureTask) call it; tests and the example drive it:
//   int add(Context, PendingIntent, List<Geofence>)   keeps the geofences for the PendingIntent (a request id
//                                                     added again replaces the old one); answers 0, or 1004
//                                                     (GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION) without
//                                                     ACCESS_FINE_LOCATION, keeping nothing
//   void remove(PendingIntent)                        drops every geofence of the PendingIntent
//   List<Geofence> geofences(PendingIntent)           the geofences kept for it (a copy; empty when none)
//   boolean fire(Context, String requestId, int transition, Location)
//                                                     sends transition 1 (ENTER), 2 (EXIT) or 4 (DWELL) of the
//                                                     geofence with that id to its PendingIntent, in the form
//                                                     GeofencingEvent.fromIntent reads; false when no geofence has
//                                                     that id. The broadcast is delivered when the main looper idles.
//   Location currentLocation(Context)                 the device's location: the newest last-known fix of the
//                                                     gps, fused or network provider of LocationManager, or null
//   Map<Object, Object> listeners()                   listener registrations (key -> listener) made through app.rpc.ApiTask
//   void reset()                                      forgets all geofences and listeners (the state is static and
//                                                     outlives a Robolectric test: call it in a test's set-up)
package playservices;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayServices {
    private static final Map<PendingIntent, Map<String, Geofence>> GEOFENCES = new LinkedHashMap<>();
    private static final Map<Object, Object> LISTENERS = new LinkedHashMap<>();

    private PlayServices() {
    }

    public static synchronized int add(Context context, PendingIntent pendingIntent, List<Geofence> geofences) {
        if (context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return 1004;
        }
        Map<String, Geofence> kept = GEOFENCES.computeIfAbsent(pendingIntent, k -> new LinkedHashMap<>());
        for (Geofence geofence : geofences) {
            kept.put(geofence.getRequestId(), geofence);
        }
        return 0;
    }

    public static synchronized void remove(PendingIntent pendingIntent) {
        GEOFENCES.remove(pendingIntent);
    }

    public static synchronized List<Geofence> geofences(PendingIntent pendingIntent) {
        Map<String, Geofence> kept = GEOFENCES.get(pendingIntent);
        return kept == null ? new ArrayList<>() : new ArrayList<>(kept.values());
    }

    public static boolean fire(Context context, String requestId, int transition, Location location) {
        PendingIntent target = null;
        Geofence geofence = null;
        synchronized (PlayServices.class) {
            for (Map.Entry<PendingIntent, Map<String, Geofence>> entry : GEOFENCES.entrySet()) {
                if (entry.getValue().containsKey(requestId)) {
                    target = entry.getKey();
                    geofence = entry.getValue().get(requestId);
                }
            }
        }
        if (target == null) {
            return false;
        }
        Parcel parcel = Parcel.obtain();
        ((Parcelable) geofence).writeToParcel(parcel, 0);
        ArrayList<byte[]> list = new ArrayList<>();
        list.add(parcel.marshall());
        parcel.recycle();
        Intent fillIn = new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", list)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location);
        try {
            target.send(context, 0, fillIn);
            return true;
        } catch (PendingIntent.CanceledException e) {
            return false;
        }
    }

    public static Location currentLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : new String[] {"gps", "fused", "network"}) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            } catch (RuntimeException e) {
                // Provider absent or not permitted: try the next one.
            }
        }
        return newest;
    }

    public static synchronized Map<Object, Object> listeners() {
        return LISTENERS;
    }

    public static synchronized void reset() {
        GEOFENCES.clear();
        LISTENERS.clear();
    }
}
