/*
 * Dispatches Flutter method-channel calls from MainActivity, with the branch chosen by the channel
 * index fixed at construction. Index 0 replaces or removes geofences through the activity's
 * geofencing client and its lazily obtained PendingIntent, and reads or clears native log entries
 * and queued events held in SharedPreferences and ExitWatchManager. Index 1 runs the receiver's
 * private check-in by reflection with the live pending queue detached, then replies after a delay.
 * Any other index requests a token built from a nonce and an optional project number. The
 * asynchronous branches return from onMethodCall before replying, and task listeners on a shared
 * executor complete the Result later.
 */
package geofence;

import C1.s_2;

import J3.w_2;

import L0.l_2;

import N1.q_2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;

import h3.D_2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import mn.timegate.GeofenceBroadcastReceiver;
import mn.timegate.MainActivity;

import q1.u_2;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Method channel handler for MainActivity. {@code channel} selects the served calls:
 * 0 for geofencing and native logs, 1 for the debug refresh, anything else for the integrity token.
 */
public final class GeofenceMethodHandler implements MethodChannel.MethodCallHandler {
    /**
     * Fixed by the constructor, this picks which outer switch branch serves every call on this
     * handler.
     */
    public final int channel;
    /**
     * Supplies the context, geofencing client, PendingIntent holder and Handler that the branches
     * read.
     */
    public final MainActivity activity;

    public GeofenceMethodHandler(MainActivity activity, int channel) {
        this.channel = channel;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (channel) {
            case 0: {
                Intrinsics.checkNotNullParameter(call, "call");
                String method = call.method;
                if (method != null) {
                    int hashCode = method.hashCode();
                    MainActivity mainActivity = this.activity;
                    // Switching on hashCode and then confirming with equals acts as a string
                    // switch; a name whose hash matches but whose text differs breaks out to
                    // notImplemented.
                    switch (hashCode) {
                        case -1961329517:
                            if (method.equals("clearNativeLogs")) {
                                Intrinsics.checkNotNullParameter(mainActivity, "context");
                                // Only the entries key is removed, so a stored entries_total
                                // survives and getNativeLogsWithTotal keeps reporting that stored
                                // total afterwards.
                                mainActivity.getSharedPreferences("geo_native_log", Context.MODE_PRIVATE).edit().remove("entries").apply();
                                result.success(null);
                                return;
                            }
                            break;
                        case -1488757156:
                            if (method.equals("getNativeLogs")) {
                                List entries = ExitWatchManager.loadEntries(mainActivity);
                                result.success(entries);
                                return;
                            }
                            break;
                        case -542592438:
                            if (method.equals("startMonitoring")) {
                                Object arguments = call.arguments;
                                // Arguments that are not a Map are treated as missing and produce
                                // INVALID_ARGS.
                                if (!(arguments instanceof Map)) {
                                    arguments = null;
                                }
                                Map map = (Map) arguments;
                                if (map == null) {
                                    result.error("INVALID_ARGS", "regions required", null);
                                    return;
                                }
                                Object regionsValue = map.get("regions");
                                List list = regionsValue instanceof List ? (List) regionsValue : null;
                                if (list == null) {
                                    result.error("INVALID_ARGS", "regions list required", null);
                                    return;
                                }
                                // Throws if the activity has not yet assigned its geofencing
                                // client, before any geofence is touched.
                                C1.c_2 geofencingClient = mainActivity.geofencingClient;
                                if (geofencingClient == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("geofencingClient");
                                    throw null;
                                }
                                // Drop previously registered geofences before adding the new set.
                                geofencingClient.e((PendingIntent) mainActivity.pendingIntent.a());
                                // The removal task above is not awaited; building and submitting
                                // the new set follows immediately.
                                ArrayList geofences = new ArrayList();
                                for (Object item : list) {
                                    // Each list item must be a Map; the cast is unchecked.
                                    Map region = (Map) item;
                                    Object idValue = region.get("id");
                                    String id = idValue instanceof String ? (String) idValue : null;
                                    s_2 geofence = null;
                                    // A region without a String id, a numeric latitude or a
                                    // numeric longitude yields no geofence and is skipped without
                                    // error; only radius has a default.
                                    if (id != null) {
                                        Object latitudeValue = region.get("latitude");
                                        Number latitudeNumber = latitudeValue instanceof Number ? (Number) latitudeValue : null;
                                        if (latitudeNumber != null) {
                                            double latitude = latitudeNumber.doubleValue();
                                            Object longitudeValue = region.get("longitude");
                                            Number longitudeNumber = longitudeValue instanceof Number ? (Number) longitudeValue : null;
                                            if (longitudeNumber != null) {
                                                double longitude = longitudeNumber.doubleValue();
                                                Object radiusValue = region.get("radius");
                                                Number radiusNumber = radiusValue instanceof Number ? (Number) radiusValue : null;
                                                // Defaults to 100 when absent or non-numeric, so
                                                // {id:"a", latitude:1.0, longitude:2.0} is
                                                // registered with radius 100.0f.
                                                float radius = radiusNumber != null ? radiusNumber.floatValue() : 100.0f;
                                                G1.b_2 geofenceBuilder = new G1.b_2();
                                                geofenceBuilder.a = id;
                                                geofenceBuilder.b(latitude, longitude, radius);
                                                // NEVER_EXPIRE keeps the fence registered until it
                                                // is removed, as stopMonitoring or the next
                                                // startMonitoring does.
                                                geofenceBuilder.b = Geofence.NEVER_EXPIRE;
                                                geofenceBuilder.g = 30000;
                                                geofence = geofenceBuilder.a();
                                            }
                                        }
                                    }
                                    if (geofence != null) {
                                        geofences.add(geofence);
                                    }
                                }
                                // When no region was usable, the call succeeds without adding
                                // anything, but the removal has already been issued, so nothing
                                // stays monitored.
                                if (geofences.isEmpty()) {
                                    result.success(null);
                                    return;
                                }
                                // Every element here is a non-null s_2 and the list is non-empty
                                // after the check above, so both u_2.a conditions hold for any
                                // input that reaches this point.
                                ArrayList validated = new ArrayList();
                                Iterator it = geofences.iterator();
                                while (it.hasNext()) {
                                    s_2 geofence = (s_2) it.next();
                                    u_2.a("Geofence must be created using Geofence.Builder.", geofence instanceof s_2);
                                    validated.add(geofence);
                                }
                                u_2.a("No geofence has been added to this request.", !validated.isEmpty());
                                // INITIAL_TRIGGER_ENTER makes a fence report entry at once when
                                // the device is already inside it at registration.
                                G1.d_2 geofencingRequest = new G1.d_2(new ArrayList(validated), GeofencingRequest.INITIAL_TRIGGER_ENTER, null);
                                // Only a SecurityException thrown while building and submitting
                                // the call is caught here; the task's outcome goes to the two
                                // objects attached below.
                                try {
                                    o1.f_2 geofencingApi = mainActivity.geofencingClient;
                                    if (geofencingApi == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("geofencingClient");
                                        throw null;
                                    }
                                    Object pendingIntentValue = mainActivity.pendingIntent.a();
                                    Intrinsics.checkNotNullExpressionValue(pendingIntentValue, "getValue(...)");
                                    PendingIntent pendingIntent = (PendingIntent) pendingIntentValue;
                                    D_2 apiCall = D_2.b();
                                    apiCall.c = new l_2(1, geofencingRequest, pendingIntent);
                                    apiCall.b = 2424;
                                    q_2 task = geofencingApi.c(1, apiCall.a());
                                    // Receives both the raw region maps and the built geofences;
                                    // it stores the former and logs the latter before replying.
                                    RegionPersister persister = new RegionPersister(mainActivity, list, geofences, result);
                                    A3.h_2 onSuccess = new A3.h_2(22, persister);
                                    N0.a_2 executor = N1.l_2.a;
                                    task.b(executor, onSuccess);
                                    // Both objects run on the same executor, and each is given
                                    // access to result, so the reply comes from whichever path the
                                    // task takes.
                                    task.a(executor, new P0.f_2(result, 5));
                                    // Returns without replying; result is completed later from the
                                    // task.
                                    return;
                                } catch (SecurityException e) {
                                    Log.e("NativeGeofence", "Missing location permission", e);
                                    String message = e.getMessage();
                                    result.error("PERMISSION_ERROR", message, null);
                                    return;
                                }
                            }
                            break;
                        case -380899862:
                            if (method.equals("stopMonitoring")) {
                                // The stored regions and ExitWatchManager state are cleared before
                                // the removal task starts, so they are gone even if that task
                                // later fails.
                                mainActivity.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit().remove("flutter.bg_geofence_regions").apply();
                                ExitWatchManager manager = ExitWatchManager.instance;
                                manager.clearAll(mainActivity);
                                C1.c_2 geofencingClient = mainActivity.geofencingClient;
                                if (geofencingClient == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("geofencingClient");
                                    throw null;
                                }
                                I3.g_2 pendingIntentLazy = mainActivity.pendingIntent;
                                Object pendingIntentValue = pendingIntentLazy.a();
                                Intrinsics.checkNotNullExpressionValue(pendingIntentValue, "getValue(...)");
                                q_2 task = geofencingClient.e((PendingIntent) pendingIntentValue);
                                // GeofenceResultHandler is built with 0 here and with 1 in the
                                // token branch; together with the P0.f_2 object it completes this
                                // call.
                                A3.h_2 onSuccess = new A3.h_2(20, new GeofenceResultHandler(result, 0));
                                N0.a_2 executor = N1.l_2.a;
                                task.b(executor, onSuccess);
                                task.a(executor, new P0.f_2(result, 6));
                                return;
                            }
                            break;
                        case 425019106:
                            if (method.equals("getQueuedEvents")) {
                                Iterable iterable = ExitWatchManager.loadQueuedEvents(mainActivity);
                                // Presizes the list from the iterable's size, or 10 when it is not
                                // a Collection, and copies each event into its own HashMap before
                                // sending.
                                ArrayList events = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                                Iterator it = iterable.iterator();
                                while (it.hasNext()) {
                                    events.add(new HashMap((Map) it.next()));
                                }
                                result.success(events);
                                return;
                            }
                            break;
                        case 1122095412:
                            if (method.equals("getAndroidId")) {
                                // Settings.Secure.getString returns null when the value is absent,
                                // and that null is passed straight back as the reply.
                                String androidId = Settings.Secure.getString(mainActivity.getContentResolver(), "android_id");
                                result.success(androidId);
                                return;
                            }
                            break;
                        case 1128722210:
                            if (method.equals("getNativeLogsWithTotal")) {
                                Intrinsics.checkNotNullParameter(mainActivity, "context");
                                List entries = ExitWatchManager.loadEntries(mainActivity);
                                SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("geo_native_log", Context.MODE_PRIVATE);
                                // The total is the stored entries_total when present, otherwise
                                // the entry count; for example, a stored 40 with 25 entries
                                // returns 40, and no stored value with 25 entries returns 25.
                                Map values = w_2.t0(new I3.d_2[] {new I3.d_2("entries", entries), new I3.d_2("total", Integer.valueOf(!sharedPreferences.contains("entries_total") ? entries.size() : sharedPreferences.getInt("entries_total", entries.size())))});
                                HashMap response = new HashMap(values);
                                result.success(response);
                                return;
                            }
                            break;
                    }
                }
                // Reached for a null method, an unknown name, or a hash match whose text differs.
                result.notImplemented();
                return;
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                Intrinsics.checkNotNullParameter(call, "call");
                if (Intrinsics.areEqual(call.method, "simulateNativeRefresh")) {
                    Object arguments = call.arguments;
                    Map map = arguments instanceof Map ? (Map) arguments : null;
                    Object locationIdValue = map != null ? map.get("locationId") : null;
                    String locationId = locationIdValue instanceof String ? (String) locationIdValue : null;
                    // A missing or non-String locationId becomes an empty id, and missing
                    // coordinates become 0.0, so a call without arguments checks in at 0.0, 0.0.
                    if (locationId == null) {
                        locationId = "";
                    }
                    Object latitudeValue = map != null ? map.get("latitude") : null;
                    Number latitudeNumber = latitudeValue instanceof Number ? (Number) latitudeValue : null;
                    double longitude = 0.0;
                    double latitude = latitudeNumber != null ? latitudeNumber.doubleValue() : 0.0;
                    Object longitudeValue = map != null ? map.get("longitude") : null;
                    Number longitudeNumber = longitudeValue instanceof Number ? (Number) longitudeValue : null;
                    if (longitudeNumber != null) {
                        longitude = longitudeNumber.doubleValue();
                    }
                    Log.d("NativeGeofence",
                            "[Debug] simulateNativeRefresh \u2014 app killed \u0434\u0443\u0443\u0440\u0430\u0439\u0436 native refresh \u0445\u0438\u0439\u0436 \u0431\u0430\u0439\u043d\u0430");
                    // Detach the live queue while the receiver runs as if the app were killed.
                    J3.a_2 savedQueue = GeofenceBroadcastReceiver.pendingQueue;
                    // The saved queue is handed to DebugRefreshReply on success and put back
                    // directly in the catch block if the reflective call fails.
                    GeofenceBroadcastReceiver.pendingQueue = null;
                    GeofenceBroadcastReceiver receiver = new GeofenceBroadcastReceiver();
                    try {
                        // The types must match the private method exactly: Context, String, two
                        // primitive doubles and String; any mismatch raises NoSuchMethodException,
                        // which the catch below reports.
                        Class[] parameterTypes = new Class[5];
                        parameterTypes[0] = Context.class;
                        parameterTypes[1] = String.class;
                        // The chained assignment gives both coordinate slots double.class.
                        parameterTypes[3] = parameterTypes[2] = double.class;
                        parameterTypes[4] = String.class;
                        Method checkIn = GeofenceBroadcastReceiver.class
                                .getDeclaredMethod("performNativeCheckIn", parameterTypes);
                        // Without this, invoking the private method from outside its class throws
                        // IllegalAccessException.
                        checkIn.setAccessible(true);
                        // The coordinates are autoboxed for invoke and unboxed to the double
                        // parameters; an exception thrown inside the method arrives wrapped in
                        // InvocationTargetException and ends in the catch.
                        checkIn.invoke(receiver, mainActivity, locationId, latitude, longitude, "geofence");
                        Handler handler = mainActivity.handler;
                        // The reply is deferred by 5000 ms on the activity's handler, so the
                        // channel call stays open for that long after the check-in returns.
                        handler.postDelayed(new DebugRefreshReply(savedQueue, result), 5000L);
                    } catch (Exception e) {
                        // Reattaches the live queue that was detached before the attempt, so a
                        // failed simulation leaves the receiver as it was.
                        GeofenceBroadcastReceiver.pendingQueue = savedQueue;
                        Log.e("NativeGeofence", "[Debug] simulateNativeRefresh error", e);
                        String message = e.getMessage();
                        result.error("ERROR", message, null);
                    }
                } else {
                    result.notImplemented();
                }
                return;
            }
            default: {
                Context context = this.activity;
                W3.h_2.e("call", call);
                if (W3.h_2.a(call.method, "getToken")) {
                    String nonce = (String) call.argument("nonce");
                    // A missing nonce key or a null value ends the call with INVALID_ARGS before
                    // any service is created.
                    if (nonce == null) {
                        result.error("INVALID_ARGS", "nonce required", null);
                    } else {
                        Object projectNumberValue = call.argument("cloudProjectNumber");
                        Number projectNumber = projectNumberValue instanceof Number ? (Number) projectNumberValue : null;
                        // A missing or non-numeric project number becomes 0, and below any value
                        // not above 0 is sent as null; for example, 0 or -5 become null and 123
                        // stays 123.
                        long cloudProjectNumber = projectNumber != null ? projectNumber.longValue() : 0L;
                        Context applicationContext = context.getApplicationContext();
                        i3.i_2 managerHolder;
                        // The holder is created once under the class lock, so concurrent calls
                        // share a single instance, and later calls reuse it whatever context they
                        // pass.
                        synchronized (O1.i_2.class) {
                            if (O1.i_2.a == null) {
                                Context innerContext = applicationContext.getApplicationContext();
                                // Falls back to the passed context when its own application
                                // context is null.
                                Context baseContext = innerContext != null ? innerContext : applicationContext;
                                O1.i_2.a = new i3.i_2(baseContext, 21);
                            }
                            managerHolder = O1.i_2.a;
                        }
                        O1.b_2 integrityManager = (O1.b_2) ((Q1.f_2) managerHolder.f).f();
                        W3.h_2.d("create(...)", integrityManager);
                        Long requestProjectNumber = cloudProjectNumber > 0L ? Long.valueOf(cloudProjectNumber) : null;
                        O1.g_2 tokenRequest = new O1.g_2(nonce, requestProjectNumber);
                        O1.e_2 service = integrityManager.a;
                        Q1.c_2 serviceConnection = service.e;
                        q_2 task;
                        request: {
                            // Without a service connection the task fails at once with -2, and no
                            // package lookup happens.
                            if (serviceConnection != null) {
                                Context serviceContext = service.c;
                                int playStoreVersion = 0;
                                // playStoreVersion stays 0 when com.android.vending is not
                                // installed, lacks applicationInfo, is disabled, or Q1.e_2.a
                                // rejects its signatures, so the threshold check below fails.
                                versionCheck: {
                                    PackageInfo packageInfo;
                                    try {
                                        packageInfo = serviceContext.getPackageManager()
                                                .getPackageInfo("com.android.vending", 64);
                                    } catch (PackageManager.NameNotFoundException e) {
                                        break versionCheck;
                                    }
                                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                                    if (applicationInfo != null && applicationInfo.enabled
                                            && Q1.e_2.a(packageInfo.signatures)) {
                                        playStoreVersion = packageInfo.versionCode;
                                    }
                                }
                                // Below this versionCode the request fails with -14 without
                                // contacting the service.
                                if (playStoreVersion >= 82380000) {
                                    byte[] nonceBytes;
                                    try {
                                        // A nonce these Base64 flags cannot decode produces a
                                        // failed task with -13, and the labeled break skips the
                                        // request.
                                        nonceBytes = Base64.decode(tokenRequest.a, 10);
                                    } catch (IllegalArgumentException e) {
                                        task = w1.a_2.n(new O1.a_2(-13, e));
                                        break request;
                                    }
                                    Object[] logArguments = {tokenRequest};
                                    service.a.a("requestIntegrityToken(%s)", logArguments);
                                    N1.k_2 completionSource = new N1.k_2();
                                    Long tokenProjectNumber = tokenRequest.b;
                                    O1.c_2 requestCall = new O1.c_2(service, completionSource, nonceBytes, tokenProjectNumber, completionSource, tokenRequest);
                                    Q1.q_2 requestRunnable = new Q1.q_2(serviceConnection, completionSource, completionSource, requestCall);
                                    // The request runs via serviceConnection.a(), and its outcome
                                    // reaches completionSource, whose task is given to the
                                    // listeners below.
                                    serviceConnection.a().post(requestRunnable);
                                    task = completionSource.a;
                                } else {
                                    task = w1.a_2.n(new O1.a_2(-14, null));
                                }
                            } else {
                                task = w1.a_2.n(new O1.a_2(-2, null));
                            }
                        }
                        // Every path through the labeled block leaves task assigned, either as an
                        // immediate failure or as the pending request, so the same two listeners
                        // handle every outcome.
                        MethodChannel.Result resultWrapper = result;
                        GeofenceResultHandler tokenHandler = new GeofenceResultHandler(resultWrapper, 1);
                        A3.h_2 onSuccess = new A3.h_2(21, tokenHandler);
                        N0.a_2 executor = N1.l_2.a;
                        task.b(executor, onSuccess);
                        task.a(executor, new P0.f_2(resultWrapper, 7));
                    }
                } else {
                    result.notImplemented();
                }
                return;
            }
        }
    }
}
