/*
 * Loads widget snapshots from one SharedPreferences file: each loader reads the string under its
 * key, parses it with org.json and builds one value type from this package. An absent or empty
 * string returns before parsing starts. Every exception thrown while parsing is caught inside the
 * loader, so no partially built object escapes. loadToday also rejects an empty phases array,
 * while loadMonth accepts an empty segments array. Nothing here writes the file.
 */
package app.widget;

import app.work.PhaseParser;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the JSON snapshots stored for the home-screen widgets.
 * Missing or corrupt snapshots yield null.
 */
public abstract class WidgetStore {

    /**
     * Every widget snapshot lives in this one file, opened with MODE_PRIVATE.
     */
    private static final String PREFS_NAME = "timegate_widgets";

    private static final String TODAY_KEY = "today_v1";

    private static final String MONTH_KEY = "month_v1";

    /**
     * Holds three of the keys read here; punch_v1, read by loadPunch, is not among them.
     */
    public static final Set<String> SUPPORTED_KEYS = SetsKt.setOf("today_v1", "leave_v1", "month_v1");

    public static SharedPreferences getWidgetPrefs(Context context) {
        // Going through the application context makes the lookup independent of which Context the
        // caller passes.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        return sharedPreferences;
    }

    public static String readString(Context context, String key) {
        // Returns null for an absent key; each loader treats null and the empty string alike.
        return getWidgetPrefs(context).getString(key, null);
    }

    public static PunchMarker loadPunch(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String readString = readString(context, "punch_v1");
        if (readString != null && readString.length() != 0) {
            try {
                JSONObject jSONObject = new JSONObject(readString);
                // at is required and must read as a long; exit falls back to false, e.g. {"at":5}
                // gives PunchMarker(5, false).
                return new PunchMarker(jSONObject.getLong("at"), jSONObject.optBoolean("exit", false));
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static TodayData loadToday(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String readString = readString(context, TODAY_KEY);
        if (readString != null && readString.length() != 0) {
            try {
                JSONObject jSONObject = new JSONObject(readString);
                // A missing or non-array phases value throws, and the catch turns that into null.
                JSONArray jSONArray = jSONObject.getJSONArray("phases");
                Intrinsics.checkNotNullExpressionValue(jSONArray, "getJSONArray(...)");
                ArrayList<JSONObject> asIterable = JsonArrays.objects(jSONArray);
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(asIterable, 10));
                // Each element is mapped by PhaseParser.parse in order; one failing element makes
                // the whole snapshot null.
                for (JSONObject jSONObject2 : asIterable) {
                    arrayList.add(PhaseParser.parse(jSONObject2));
                }
                // An empty phases array gives null even when the other keys are valid, so this
                // loader never returns a TodayData without phases.
                if (!arrayList.isEmpty()) {
                    String string = jSONObject.getString("dayLabel");
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    // dayLabel and validUntil are required; shift, firstPunch and lastPunch become
                    // null when absent or JSON null, because isNull is true for both.
                    return new TodayData(string, jSONObject.getLong("validUntil"), jSONObject.isNull("shift") ? null : jSONObject.getString("shift"), jSONObject.isNull("firstPunch") ? null : jSONObject.getString("firstPunch"), jSONObject.isNull("lastPunch") ? null : jSONObject.getString("lastPunch"), arrayList);
                }
                return null;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static MonthData loadMonth(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String readString = readString(context, MONTH_KEY);
        if (readString != null && readString.length() != 0) {
            try {
                JSONObject jSONObject = new JSONObject(readString);
                String string = jSONObject.getString("monthLabel");
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                long j = jSONObject.getLong("validUntil");
                // getInt and getLong coerce numbers, so 3.7 yields 3; a value that is not numeric
                // throws and gives null.
                int i = jSONObject.getInt("attended");
                int i2 = jSONObject.getInt("total");
                JSONArray jSONArray = jSONObject.getJSONArray("segments");
                Intrinsics.checkNotNullExpressionValue(jSONArray, "getJSONArray(...)");
                ArrayList<JSONObject> asIterable = JsonArrays.objects(jSONArray);
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(asIterable, 10));
                for (JSONObject jSONObject2 : asIterable) {
                    String string2 = jSONObject2.getString("tone");
                    Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                    // Each segment needs tone and count; an empty segments array is accepted and
                    // yields an empty list.
                    arrayList.add(new MonthSegment(string2, jSONObject2.getInt("count")));
                }
                return new MonthData(string, j, i, i2, arrayList, jSONObject.getInt("onTime"), jSONObject.getInt("late"));
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static LeaveData loadLeave(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String readString = readString(context, "leave_v1");
        if (readString != null && readString.length() != 0) {
            try {
                // Every key is required; a missing one gives null. With no validUntil, the
                // snapshot shows until replaced.
                JSONObject jSONObject = new JSONObject(readString);
                // getDouble also accepts numeric strings, so a ratio stored as "0.5" reads as 0.5.
                return new LeaveData(jSONObject.getString("name"), jSONObject.getString("value"), jSONObject.getString("unit"), jSONObject.getDouble("ratio"), jSONObject.getString("caption"));
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
