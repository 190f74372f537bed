/*
 * A background worker checks whether the device has left geofence regions whose exit event may
 * have been missed. checkExits loads the watched entries from ExitWatchManager. It drops entries
 * older than 18 hours and entries missing from the region list in shared preferences. It then
 * takes one location fix and classifies each remaining region as inside, outside or undecided.
 * Inside refreshes the stored last-inside time, while outside removes the watch, dispatches a
 * geofence_exit event through GeofenceBroadcastReceiver and waits on a latch. Every
 * read-modify-write of stored regions holds the ExitWatchManager instance's monitor.
 */
package mn.timegate;

import androidx.work.ListenableWorker.Result;

import D0.p_2;

import E2.c_2;

import G1.f_2;

import J3.t_2;
import J3.w_2;

import L0.s_2;

import N1.q_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.WorkSource;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.location.Granularity;
import com.google.android.gms.location.Priority;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import geofence.ExitEntry;
import geofence.ExitWatchManager;
import geofence.GeofenceRegion;
import geofence.RegionStatus;

import o1.e_2;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ExitWatchWorker extends Worker {
    public ExitWatchWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(workerParameters, "params");
    }

    /**
     * Always reports success, so WorkManager does not retry a failed check; the failure is only
     * logged and recorded as the error status.
     */
    @Override // androidx.work.Worker
    public final Result doWork() {
        Context context = getApplicationContext();
        try {
            Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
            checkExits(context);
        } catch (Exception e) {
            Log.e("ExitWatch", "check failed", e);
            Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
            // Going through notifyIfNew means the error text is logged only when updateStatus
            // accepts the error status.
            notifyIfNew(context, "АЛДАА", "Харуул: алдаа " + e.getClass().getSimpleName());
        }
        return Result.success();
    }

    /**
     * Throws InterruptedException only from the final latch wait, which doWork then catches like
     * any other failure.
     */
    public static void checkExits(Context context) throws InterruptedException {
        long currentTimeMillis = System.currentTimeMillis();
        ExitWatchManager exitWatchManager = ExitWatchManager.instance;
        Map<String, ExitEntry> watched;
        // The snapshot is read under the same monitor that guards the inside update further down,
        // so it never sees a half-written save from that path.
        synchronized (exitWatchManager) {
            Intrinsics.checkNotNullParameter(context, "context");
            watched = ExitWatchManager.loadRegions(context);
        }
        if (watched.isEmpty()) {
            synchronized (exitWatchManager) {
                // The empty result is read again under the lock before cancelling, so a region
                // added between the two locked reads keeps its watch.
                if (ExitWatchManager.loadRegions(context).isEmpty()) {
                    ExitWatchManager.cancel(context);
                }
            }
            return;
        }
        // Regions entered more than 18 hours ago are no longer watched.
        LinkedHashMap<String, ExitEntry> staleEntries = new LinkedHashMap<>();
        for (Map.Entry<String, ExitEntry> entry : watched.entrySet()) {
            // 64,800,000 ms is 18 hours; an entry made 19 hours ago gives 68,400,000, which is
            // larger, so it is stale.
            if (currentTimeMillis - entry.getValue().enteredAt > 64800000) {
                staleEntries.put(entry.getKey(), entry.getValue());
            }
        }
        Set<String> staleIds = staleEntries.keySet();
        if (!staleIds.isEmpty()) {
            ExitWatchManager.instance.removeRegions(context, staleIds);
            // A limit of -1 joins every stale id without truncation.
            String joinedIds = CollectionsKt.joinToString(staleIds, ", ", "", "", -1, "...", null);
            GeofenceBroadcastReceiver.store.nativeLog(context, "Харуул: " + joinedIds + " 18 цагаас удаан дотор → хянахаа больсон");
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        // A missing flag counts as false, so with no saved setting every watch is cleared and the
        // check stops.
        if (!sharedPreferences.getBoolean("flutter.geofence_auto_checkin", false)) {
            ExitWatchManager.instance.clearAll(context);
            GeofenceBroadcastReceiver.store.nativeLog(context, "Харуул: авто бүртгэл унтраалттай → зогсоов");
            return;
        }
        String string = sharedPreferences.getString("flutter.bg_geofence_regions", null);
        // This default is kept when the stored string is null, empty or fails to parse.
        Map regions = t_2.e;
        if (string != null && string.length() != 0) {
            try {
                JSONArray array = new JSONArray(string);
                // Results go into a separate map and replace the default only after the whole
                // array parses, so one bad item, such as a missing latitude, discards all regions
                // rather than leaving a partial list.
                LinkedHashMap parsed = new LinkedHashMap();
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        String id = object.optString("id", "");
                        Intrinsics.checkNotNull(id);
                        if (id.length() != 0) {
                            // Items that are not objects or have an empty id are skipped, the
                            // radius defaults to 100 m, and a repeated id keeps the later item.
                            parsed.put(id, new GeofenceRegion(object.getDouble("latitude"), object.getDouble("longitude"), object.optDouble("radius", 100.0d)));
                        }
                    }
                }
                regions = parsed;
            } catch (Exception e) {
                Log.w("ExitWatch", "regions parse failed", e);
            }
        }
        ArrayList<String> orphanIds = new ArrayList<>();
        Iterator<String> it = watched.keySet().iterator();
        while (it.hasNext()) {
            String id = it.next();
            // Stale ids are excluded because they were already removed above.
            if (!regions.containsKey(id) && !staleIds.contains(id)) {
                orphanIds.add(id);
            }
        }
        if (!orphanIds.isEmpty()) {
            ExitWatchManager.instance.removeRegions(context, orphanIds);
        }
        // Pending keeps the watched entries that are neither stale nor orphaned, in the snapshot's
        // iteration order.
        LinkedHashMap<String, ExitEntry> pending = new LinkedHashMap<>();
        for (Map.Entry<String, ExitEntry> entry : watched.entrySet()) {
            String key = entry.getKey();
            if (regions.containsKey(key) && !staleIds.contains(key)) {
                pending.put(entry.getKey(), entry.getValue());
            }
        }
        if (pending.isEmpty()) {
            return;
        }
        // Fine location is always required; on Android 10 and later background location is also
        // required, because the worker runs without a visible screen.
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") != PackageManager.PERMISSION_GRANTED)) {
            notifyIfNew(context, "NO_PERMISSION", "Харуул: байршлын «Үргэлж» зөвшөөрөл алга → шалгаж чадсангүй");
            return;
        }
        f_2.c(Priority.PRIORITY_BALANCED_POWER_ACCURACY);
        // The request uses balanced-power priority with granularity at the permission level.
        G1.a_2 locationRequest = new G1.a_2(120000L, Granularity.GRANULARITY_PERMISSION_LEVEL, Priority.PRIORITY_BALANCED_POWER_ACCURACY, 30000L, false, 0, new WorkSource((WorkSource) null), null);
        c_2 cancellation = new c_2(19);
        Location location = null;
        try {
            o1.a_2 options = o1.b_2.a;
            e_2 settings = e_2.b;
            s_2 api = C1.c_2.i;
            // A SecurityException or any other failure leaves location null, which ends the check
            // with the NO_FIX status.
            location = (Location) w1.a_2.b(new C1.c_2(context, null, api, options, settings).d(locationRequest, cancellation), 40L, TimeUnit.SECONDS);
        } catch (SecurityException e) {
            Log.w("ExitWatch", "location permission", e);
        } catch (Exception e) {
            Log.w("ExitWatch", "location failed", e);
            ((q_2) cancellation.f).o(null);
        }
        if (location == null) {
            notifyIfNew(context, "NO_FIX", "Харуул: байршил тодорхойлж чадсангүй");
            return;
        }
        // A mock fix is discarded for every region at once; Android 12 and later use isMock, older
        // versions the provider flag.
        boolean isMock = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? location.isMock() : location.isFromMockProvider();
        if (isMock) {
            notifyIfNew(context, "MOCK", "ХУУРАМЧ БАЙРШИЛ: харуул хэмжилтийг хаяв");
            return;
        }
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        boolean exitSent = false;
        Iterator<Map.Entry<String, ExitEntry>> it2 = pending.entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry<String, ExitEntry> entry = it2.next();
            String key = entry.getKey();
            ExitEntry exitEntry = entry.getValue();
            GeofenceRegion geofenceRegion = (GeofenceRegion) w_2.q0(key, regions);
            float[] results = new float[1];
            Location.distanceBetween(latitude, longitude, geofenceRegion.lat, geofenceRegion.lng, results);
            double distance = results[0];
            // A missing accuracy becomes 0, which the check below treats as unusable.
            double accuracy = location.hasAccuracy() ? location.getAccuracy() : 0.0d;
            double radius = geofenceRegion.radius;
            // Decide only with a usable accuracy; the radius gets 100 m of slack.
            RegionStatus status;
            if (!(accuracy <= 0.0d) && !(accuracy > 250.0d)) {
                double limit = radius + 100.0d;
                // Example with radius 100 m, so limit 200 m, and accuracy 50 m. Distance 180 is
                // inside. Distance 260 gives 260 − 50 = 210 > 200, so outside. Distance 230 gives
                // 180, which is neither, so unknown. Any accuracy above 250 m is unknown whatever
                // the distance.
                status = distance <= limit ? RegionStatus.INSIDE : distance - accuracy > limit ? RegionStatus.OUTSIDE : RegionStatus.UNKNOWN;
            } else {
                status = RegionStatus.UNKNOWN;
            }
            // Branches on the ordinal, so the meaning of each branch depends on RegionStatus's
            // declaration order; reordering its constants changes which branch runs.
            int ordinal = status.ordinal();
            if (ordinal == 0) {
                synchronized (ExitWatchManager.instance) {
                    Intrinsics.checkNotNullParameter(key, "regionId");
                    try {
                        // The entry is reloaded under the lock rather than taken from the
                        // snapshot, so concurrent changes survive. It is rewritten with its
                        // original enteredAt and the current time only if it still exists.
                        LinkedHashMap<String, ExitEntry> storedRegions = ExitWatchManager.loadRegions(context);
                        ExitEntry storedEntry = storedRegions.get(key);
                        if (storedEntry != null) {
                            long enteredAt = storedEntry.enteredAt;
                            storedRegions.put(key, new ExitEntry(enteredAt, currentTimeMillis));
                            ExitWatchManager.saveRegions(context, storedRegions);
                        }
                    } catch (Exception e) {
                        Log.w("ExitWatch", "markInside failed", e);
                    }
                }
                // INSIDE carries no message, so only the status is recorded and nothing is logged.
                notifyIfNew(context, "INSIDE", null);
            } else if (ordinal != 1) {
                if (ordinal != 2) {
                    // Reached only for an ordinal outside 0–2.
                    throw new E1.b_2();
                }
                notifyIfNew(context, "UNKNOWN", "Харуул: " + key + " " + ((int) distance) + "м, нарийвчлал ±" + ((int) accuracy) + "м → шийдэхгүй");
            } else {
                long lastInsideAt = exitEntry.lastInsideAt;
                long enteredAt = exitEntry.enteredAt;
                TimeZone timeZone = TimeZone.getDefault();
                Intrinsics.checkNotNullExpressionValue(timeZone, "getDefault(...)");
                // On a later day than the last inside fix, the exit time is backdated to that fix.
                Long exitTime;
                // Both times are shifted by the local offset before dividing by a day in
                // milliseconds. With a +8 h offset, a last inside fix at 23:00 and a current time
                // of 01:00 the next local day give different day numbers, so the exit is
                // backdated.
                if (Math.floorDiv(timeZone.getOffset(currentTimeMillis) + currentTimeMillis, 86400000L) == Math.floorDiv(timeZone.getOffset(lastInsideAt) + lastInsideAt, 86400000L)) {
                    exitTime = null;
                } else {
                    // The backdate is the later of the last inside fix and one minute after entry.
                    // For example, entry at 10:00 with an older last-inside time gives 10:01. If
                    // that is not before now, no backdate is sent.
                    long max = Math.max(lastInsideAt, enteredAt + 60000);
                    exitTime = max;
                    if (max >= currentTimeMillis) {
                        exitTime = null;
                    }
                }
                String exitTimeNote;
                if (exitTime == null) {
                    exitTimeNote = "";
                } else {
                    Object[] args = new Object[4];
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(exitTime);
                    // Calendar months are zero-based, hence the +1.
                    args[0] = calendar.get(Calendar.MONTH) + 1;
                    args[1] = calendar.get(Calendar.DAY_OF_MONTH);
                    args[2] = calendar.get(Calendar.HOUR_OF_DAY);
                    args[3] = calendar.get(Calendar.MINUTE);
                    // Produces text such as "03-07 09:05" in the default time zone.
                    exitTimeNote = ", гарах цаг = сүүлд дотор байсан ".concat(String.format("%02d-%02d %02d:%02d", Arrays.copyOf(args, 4)));
                }
                GeofenceBroadcastReceiver.store.nativeLog(context, "Харуул: " + key + " " + ((int) distance) + "м (±" + ((int) accuracy) + "м) → EXIT алгасагдсан, гарах бүртгэл илгээж байна" + exitTimeNote);
                ExitWatchManager exitWatchManager2 = ExitWatchManager.instance;
                // The watch is removed before the event is dispatched.
                exitWatchManager2.removeRegions(context, H1.g_2.u(key));
                GeofenceBroadcastReceiver receiver = new GeofenceBroadcastReceiver();
                Intrinsics.checkNotNullParameter(key, "locationId");
                receiver.dispatchEvent(context, key, latitude, longitude, "geofence_exit", false, exitTime, true, false);
                // EXITED is recorded directly, without logging a message.
                exitWatchManager2.updateStatus(context, "EXITED");
                exitSent = true;
            }
        }
        // The latch exists only when at least one exit was dispatched. The await result is
        // ignored, so a timeout simply ends the check.
        if (exitSent) {
            // Wait up to 20 seconds for the callback to release the latch.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            w1.a_2.G(context, "харуул гаралт илрүүлсний дараа", new p_2(2, countDownLatch));
            countDownLatch.await(20L, TimeUnit.SECONDS);
        }
    }

    /**
     * Records the status and logs the message only when updateStatus returns true and message is
     * not null.
     */
    public static void notifyIfNew(Context context, String status, String message) {
        if (ExitWatchManager.instance.updateStatus(context, status) && message != null) {
            GeofenceBroadcastReceiver.store.nativeLog(context, message);
        }
    }
}
