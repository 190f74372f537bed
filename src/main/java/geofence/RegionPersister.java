/*
 * Persists the regions sent to startMonitoring as a JSON array in FlutterSharedPreferences, stamps
 * the registration time, logs each geofence id and then replies success. It runs as the success
 * callback of the add-geofences task, which GeofenceMethodHandler builds with the activity, the
 * raw region maps, the built geofences and the still-open Result.
 */
package geofence;

import C1.s_2;

import V3.l_2;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import mn.timegate.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Success callback for startMonitoring: stores the regions for later re-registration,
 * records the registration time and completes the channel call.
 */
public final class RegionPersister implements l_2 {
    public final MainActivity activity;
    /**
     * The raw maps from the channel call, re-read here rather than taken from the built geofences.
     */
    public final List regions;
    /**
     * Only the regions that passed validation; used here solely for the count and id log lines.
     */
    public final ArrayList geofences;
    public final io.flutter.plugin.common.MethodChannel.Result result;

    public RegionPersister(MainActivity activity, List regions, ArrayList geofences, io.flutter.plugin.common.MethodChannel.Result result) {
        this.activity = activity;
        this.regions = regions;
        this.geofences = geofences;
        this.result = result;
    }

    @Override
    public final Object f(Object o) {
        List regions = this.regions;
        Context context = this.activity;
        try {
            JSONArray array = new JSONArray();
            // Uses the same rules as the builder loop: a region without an id, latitude or
            // longitude is left out, and radius defaults to 100.0.
            for (Map region : (List<Map>) regions) {
                JSONObject object = new JSONObject();
                Object idValue = region.get("id");
                String id = idValue instanceof String ? (String) idValue : null;
                if (id == null) {
                    continue;
                }
                object.put("id", id);
                Object latitudeValue = region.get("latitude");
                Number latitudeNumber = latitudeValue instanceof Number ? (Number) latitudeValue : null;
                if (latitudeNumber != null) {
                    object.put("latitude", latitudeNumber.doubleValue());
                    Object longitudeValue = region.get("longitude");
                    Number longitudeNumber = longitudeValue instanceof Number ? (Number) longitudeValue : null;
                    if (longitudeNumber != null) {
                        object.put("longitude", longitudeNumber.doubleValue());
                        Object radiusValue = region.get("radius");
                        Number radiusNumber = radiusValue instanceof Number ? (Number) radiusValue : null;
                        object.put("radius", radiusNumber != null ? radiusNumber.doubleValue() : 100.0);
                        array.put(object);
                    }
                }
            }
            // This key is the one stopMonitoring removes.
            context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                    .putString("flutter.bg_geofence_regions", array.toString()).apply();
            Log.d("NativeGeofence", "Persisted " + array.length() + " region(s) to SharedPreferences");
        } catch (Exception e) {
            Log.e("NativeGeofence", "Failed to persist regions", e);
        }
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // Written through the application context to native_geofence_queue, a separate file from
        // the stored regions.
        applicationContext.getSharedPreferences("native_geofence_queue", Context.MODE_PRIVATE).edit()
                .putLong("last_register_at", System.currentTimeMillis()).apply();
        ArrayList geofences = this.geofences;
        Log.d("NativeGeofence", "Started monitoring " + geofences.size() + " geofence(s)");
        Iterator iterator = geofences.iterator();
        while (iterator.hasNext()) {
            Log.d("NativeGeofence", "  \u2022 " + ((s_2) iterator.next()).a);
        }
        // Succeeds on every path, including when the regions could not be stored.
        result.success(null);
        return I3.i_2.a;
    }
}
