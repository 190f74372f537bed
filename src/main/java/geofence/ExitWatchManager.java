/*
 * Keeps per-region exit-watch state and a few related stores in SharedPreferences, and schedules
 * ExitWatchWorker every 30 minutes under the unique name "exit_watch" or cancels it. Region state
 * round-trips through loadRegions and saveRegions as one JSON object in the exit_watch file.
 * removeRegions edits that state and clearAll wipes the file, and both can cancel the job.
 * nativeLog appends timestamped lines to a capped JSON array in geo_native_log that loadEntries
 * reads back, while loadQueuedEvents drains the native_geofence_queue list. The static methods
 * take no lock, and only the instance methods synchronize on the shared instance.
 */
package geofence;

import C0.A_2;
import C0.B_2;
import C0.G_2;
import C0.I_2;
import C0.l_2;

import D0.q_2;
import D0.u_2;

import J3.s_2;
import J3.w_2;

import L0.o_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import mn.timegate.ExitWatchWorker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离开检测（exit-watch）管理：区域状态持久化、WorkManager 周期任务调度，
 * 以及 native 日志与 geofence 事件队列的读取。
 *
 * 实例方法带 `synchronized` 锁。
 */
public final class ExitWatchManager {
    /**
     * Shared instance whose monitor guards the synchronized methods; calls made through a separate
     * ExitWatchManager object would not exclude calls made through this one.
     */
    public static final ExitWatchManager instance = new ExitWatchManager();

    /**
     * Hands L0.f_2.t a task labelled "CancelWorkByName_exit_watch", which matches the name
     * schedule uses. Any exception is logged and swallowed, so callers such as clearAll and
     * removeRegions carry on.
     */
    public static void cancel(Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            u_2 workManager = u_2.i0(context);
            l_2 tracer = workManager.h.m;
            String label = "CancelWorkByName_".concat("exit_watch");
            M0.g_2 executor = (M0.g_2) workManager.j_2.e;
            Intrinsics.checkNotNullExpressionValue(executor, "workManagerImpl.workTask…ecutor.serialTaskExecutor");
            L0.f_2.t(tracer, label, executor, new H0.l_2(1, workManager));
        } catch (Exception error) {
            Log.w("ExitWatch", "cancel failed", error);
        }
    }

    /**
     * Returns the lines nativeLog stored under "entries". A missing key or unparsable JSON both
     * yield s_2.e instead of throwing.
     */
    public static List loadEntries(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String raw = context.getSharedPreferences("geo_native_log", Context.MODE_PRIVATE).getString("entries", null);
        if (raw == null) {
            return s_2.e;
        }
        try {
            JSONArray arr = new JSONArray(raw);
            a4.a_2 range = L0.f_2.D(0, arr.length());
            ArrayList entries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
            Iterator iterator2 = range.iterator();
            while (((a4.b_2) iterator2).g) {
                entries.add(arr.getString(((a4.b_2) iterator2).a()));
            }
            return entries;
        } catch (Exception e) {
            return s_2.e;
        }
    }

    /**
     * Turns each queued JSON event into an insertion-ordered map. event, regionId, latitude and
     * longitude are required, isMocked defaults to false, trigger defaults to "boundary", and
     * queuedAt is added only when it is positive.
     */
    public static List loadQueuedEvents(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences queue = context.getSharedPreferences("native_geofence_queue", Context.MODE_PRIVATE);
        String eventsJson = queue.getString("queued_events", null);
        if (eventsJson == null) {
            return s_2.e;
        }
        ArrayList result = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(eventsJson);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                I3.d_2[] pairArr = new I3.d_2[6];
                pairArr[0] = new I3.d_2("event", obj.getString("event"));
                pairArr[1] = new I3.d_2("regionId", obj.getString("regionId"));
                pairArr[2] = new I3.d_2("latitude", Double.valueOf(obj.getDouble("latitude")));
                pairArr[3] = new I3.d_2("longitude", Double.valueOf(obj.getDouble("longitude")));
                pairArr[4] = new I3.d_2("isMocked", Boolean.valueOf(obj.optBoolean("isMocked", false)));
                pairArr[5] = new I3.d_2("trigger", obj.optString("trigger", "boundary"));
                LinkedHashMap map = new LinkedHashMap<>(w_2.s0(6));
                w_2.u0(map, pairArr);
                long queuedAt = obj.optLong("queuedAt", 0L);
                if (queuedAt > 0) {
                    map.put("queuedAt", Long.valueOf(queuedAt));
                }
                result.add(map);
            }
        } catch (Exception e) {
            Log.e("NativeGeofence", "Failed to parse queued events", e);
        }
        // The queue key is removed after every parse attempt, so a stored batch is returned at
        // most once; if one element fails to parse, the result keeps only the events before it.
        queue.edit().remove("queued_events").apply();
        return result;
    }

    /**
     * Rebuilds the id-to-ExitEntry map from the "regions" JSON object, keeping key order. One
     * malformed item makes the whole load fall back to an empty map rather than a partial one.
     */
    public static LinkedHashMap loadRegions(Context context) {
        String raw = context.getSharedPreferences("exit_watch", Context.MODE_PRIVATE).getString("regions", null);
        if (raw == null) {
            return new LinkedHashMap<>();
        }
        try {
            JSONObject root = new JSONObject(raw);
            LinkedHashMap result = new LinkedHashMap<>();
            Iterator<String> keys = root.keys();
            Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
            while (keys.hasNext()) {
                String id = keys.next();
                JSONObject item = root.getJSONObject(id);
                result.put(id, new ExitEntry(item.getLong("enteredAt"), item.getLong("lastInsideAt")));
            }
            return result;
        } catch (Exception error) {
            Log.w("ExitWatch", "load failed", error);
            return new LinkedHashMap<>();
        }
    }

    /**
     * Replaces the whole stored object with the given map, which must hold String keys and
     * ExitEntry values or the casts throw. The output format matches what loadRegions parses.
     */
    public static void saveRegions(Context context, LinkedHashMap regions) throws JSONException {
        JSONObject root = new JSONObject();
        for (Map.Entry entry : (Set<Map.Entry>) regions.entrySet()) {
            String id = (String) entry.getKey();
            ExitEntry state = (ExitEntry) entry.getValue();
            root.put(id, new JSONObject().put("enteredAt", state.enteredAt).put("lastInsideAt", state.lastInsideAt));
        }
        // commit() 同步写入磁盘。
        context.getSharedPreferences("exit_watch", Context.MODE_PRIVATE).edit().putString("regions", root.toString()).commit();
    }

    public static void schedule(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // 每 30 分钟执行一次，首次延迟 30 分钟；以策略值 2（KEEP）入队唯一周期任务。
        TimeUnit unit = TimeUnit.MINUTES;
        I_2 builder = new B_2(ExitWatchWorker.class, 1);
        o_2 workSpec = (o_2) builder.b;
        long intervalMillis = unit.toMillis(30L);
        String tag = o_2.y;
        if (intervalMillis < 900000L) {
            A_2.d().g(tag, "Interval duration lesser than minimum allowed value; Changed to 900000");
        }
        // 30 minutes gives 1,800,000 ms, which is above both the 900,000 ms interval floor and the
        // 300,000 ms flex floor, so none of the warning branches fire; flex is computed by the
        // same call as the interval.
        long interval = L0.f_2.h(intervalMillis, 900000L);
        long flex = L0.f_2.h(intervalMillis, 900000L);
        if (interval < 900000L) {
            A_2.d().g(tag, "Interval duration lesser than minimum allowed value; Changed to 900000");
        }
        workSpec.h = L0.f_2.h(interval, 900000L);
        if (flex < 300000L) {
            A_2.d().g(tag, "Flex duration lesser than minimum allowed value; Changed to 300000");
        }
        if (flex > workSpec.h) {
            A_2.d().g(tag, "Flex duration greater than interval duration; Changed to " + interval);
        }
        workSpec.i = L0.f_2.k(flex, 300000L, workSpec.h);
        ((o_2) builder.b).g = unit.toMillis(30L);
        // The initial delay is also 1,800,000 ms. The check fails only if adding the delay to the
        // current time would pass Long.MAX_VALUE, which this value cannot reach.
        if (Long.MAX_VALUE - System.currentTimeMillis() <= ((o_2) builder.b).g) {
            throw new IllegalArgumentException("The given initial delay is too large and will cause an overflow!");
        }
        G_2 exitWatchWork = (G_2) builder.b();
        u_2 workManager = u_2.i0(context);
        // The name "exit_watch" here is the one that cancel's label refers to.
        new q_2(workManager, "exit_watch", 2, Collections.singletonList(exitWatchWork)).A();
    }

    /**
     * Wipes every key in the exit_watch file, regions and last_status alike, with a synchronous
     * commit before the job is cancelled.
     */
    public synchronized void clearAll(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            context.getSharedPreferences("exit_watch", Context.MODE_PRIVATE).edit().clear().commit();
            cancel(context);
        } catch (Exception error) {
            Log.w("ExitWatch", "clearAll failed", error);
        }
    }

    /**
     * 写 native 日志——追加到 geo_native_log，最多保留 200 条，并累计总条数。
     */
    public synchronized void nativeLog(Context context, String message) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        try {
            SharedPreferences prefs = context.getSharedPreferences("geo_native_log", Context.MODE_PRIVATE);
            Calendar now = Calendar.getInstance();
            // MONTH is zero-based, hence the +1. Output follows MM-dd HH:mm:ss.
            String ts = String.format("%02d-%02d %02d:%02d:%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
            String entry = "[" + ts + "] [Android] " + message;

            String raw = prefs.getString("entries", null);
            JSONArray arr;
            if (raw != null) {
                try {
                    arr = new JSONArray(raw);
                } catch (Exception e) {
                    // Corrupt stored JSON is dropped and the log restarts empty, though
                    // entries_total keeps counting from its stored value.
                    arr = new JSONArray();
                }
            } else {
                arr = new JSONArray();
            }

            // The running total falls back to the array length only when entries_total was never
            // written. Example: 200 stored lines and no total give current 200; after the append
            // and trim the array holds 200 lines and the total becomes 201.
            int current = prefs.contains("entries_total") ? prefs.getInt("entries_total", 0) : arr.length();
            arr.put(entry);
            // Trims from index 0, so the oldest lines go first and the newest 200 remain.
            while (arr.length() > 200) {
                arr.remove(0);
            }
            // apply() writes asynchronously; both keys go in one edit, so the array and the total
            // are stored together.
            prefs.edit().putString("entries", arr.toString()).putInt("entries_total", current + 1).apply();
        } catch (Exception e) {
            Log.e("NativeGeofence", "nativeLog failed", e);
        }
    }

    /**
     * An empty collection leaves storage untouched. Otherwise the regions are reloaded, and the
     * file is rewritten only when at least one id was present; unknown or duplicate ids are
     * ignored.
     */
    public synchronized void removeRegions(Context context, Collection regionIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(regionIds, "regionIds");
        try {
            LinkedHashMap regions = loadRegions(context);
            if (!regionIds.isEmpty()) {
                boolean removed = false;
                Iterator iterator2 = regionIds.iterator();
                while (iterator2.hasNext()) {
                    String id = (String) iterator2.next();
                    if (regions.remove(id) != null) {
                        removed = true;
                    }
                }
                if (!removed) {
                    return;
                }
                saveRegions(context, regions);
                // Removing the last region also cancels the periodic job.
                if (regions.isEmpty()) {
                    cancel(context);
                }
            }
        } catch (Exception error) {
            Log.w("ExitWatch", "remove failed", error);
        }
    }

    /**
     * Atomically updates the last-seen status marker.
     *
     * Returns true if [status] was different from the previous status (and
     * stores it), false if [status] matches the last seen status.
     */
    public synchronized boolean updateStatus(Context context, String status) {
        // When no status is stored, a null status counts as unchanged and returns false. A null
        // status against a stored one returns true and removes the key, as putString with null
        // does. commit() is synchronous, so the next call compares against the new value.
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences prefs = context.getSharedPreferences("exit_watch", Context.MODE_PRIVATE);
        String prev = prefs.getString("last_status", null);
        if (Intrinsics.areEqual(prev, status)) {
            return false;
        }
        prefs.edit().putString("last_status", status).commit();
        return true;
    }
}
