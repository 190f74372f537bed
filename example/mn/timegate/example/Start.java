/*
 * Drives the app under Robolectric by replaying a script against it and printing every request
 * with its reply. It first sets up the device: WorkManager, AndroidKeyStoreStandIn, granted
 * permissions, a Play Store package and stored API tokens. It then builds MainActivity and places
 * one widget of each kind. Channel lines go through DartSide to the engine, and the main looper is
 * pumped until the reply arrives. Device lines go to device(), which fires geofence transitions,
 * sends broadcasts, or lists notifications and widget texts through texts(). toPlain turns the
 * JSON arguments into the plain values the Flutter codec carries.
 */
package mn.timegate.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import attendance.AttendanceApi;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import dart.DartSide;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import keystore.AndroidKeyStoreStandIn;

import mn.timegate.MainActivity;
import mn.timegate.R;
import mn.timegate.widgets.LeaveWidgetProvider;
import mn.timegate.widgets.MonthWidgetProvider;
import mn.timegate.widgets.TodayWidgetProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import playservices.IntegrityService;
import playservices.PlayServices;

/**
 * The start: launches MainActivity under Robolectric and plays the Dart side. Each line of the
 * file named by -Dcalls is `channel method json-arguments`, or a `device ...` line that plays the
 * host (a geofence transition, a system broadcast, what the device shows); each reply is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void play() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Done before MainActivity is built, so anything the activity or its receivers schedule
        // already finds an initialised WorkManager.
        WorkManager.initialize(app, new Configuration.Builder().build());
        AndroidKeyStoreStandIn.install();
        // Granted up front so permission checks, such as GeofenceRegistrar's ACCESS_FINE_LOCATION
        // check, pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c01d4e6a7b8");
        // The package name and signature come from IntegrityService, and the package is enabled,
        // so a package-manager lookup of that name finds an installed, signed package.
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = IntegrityService.PLAY_STORE;
        playStore.versionCode = 82380000;
        playStore.signatures = new android.content.pm.Signature[] {IntegrityService.PLAY_STORE_SIGNATURE};
        playStore.applicationInfo = new ApplicationInfo();
        playStore.applicationInfo.packageName = IntegrityService.PLAY_STORE;
        playStore.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(playStore);
        // The attendance API stand-in on 127.0.0.1, with a signed-in user's tokens.
        AttendanceApi api = AttendanceApi.start();
        // Element 0 is stored below as the access token and element 1 as the refresh token.
        String[] tokens = api.issueTokens("demo");
        // The FlutterSharedPreferences file and "flutter." key prefix are where Flutter's
        // shared_preferences plugin keeps values, so native code reads these as if Dart had saved
        // them; commit() writes synchronously, before the activity starts.
        app.getSharedPreferences("FlutterSharedPreferences", 0).edit()
                .putString("flutter.api_base_url", api.baseUrl())
                .putString("flutter.bg_access_token", tokens[0])
                .putString("flutter.bg_refresh_token", tokens[1]).commit();
        // setup() runs the activity through create, start and resume, which attaches the engine
        // and runs configureFlutterEngine, so every channel is registered before the first
        // scripted call.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
        // The launcher's part: one widget of each kind placed on the home screen.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The ids are kept so that a device line can read back each widget's drawn views.
        int[] placed = {widgets.createWidget(TodayWidgetProvider.class, R.layout.widget_today),
                widgets.createWidget(LeaveWidgetProvider.class, R.layout.widget_leave),
                widgets.createWidget(MonthWidgetProvider.class, R.layout.widget_month)};
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            // At most three parts, so JSON arguments containing spaces stay whole:
            // `mn.timegate/geofence add {"id": "a b"}` gives channel, method and the JSON text.
            String[] parts = line.trim().split("\\s+", 3);
            // Blank lines, lines with a single word and lines whose first word starts with # are
            // skipped.
            if (parts.length < 2 || parts[0].startsWith("#")) continue;
            if (parts[0].equals("device")) {
                // Device lines are split on every whitespace run, since their words are
                // positional: `device enter <region> <lat> <lon>`.
                System.out.println("> " + line.trim() + "\n< " + device(app, widgets, placed, line.trim().split("\\s+")));
                continue;
            }
            // Without a third part the call carries null arguments.
            Object arguments = parts.length == 3 ? toPlain(new JSONTokener(parts[2]).nextValue()) : null;
            DartSide.Reply reply = dart.call(parts[0], parts[1], arguments);
            // Waits at most 400 rounds: each advances the main looper's clock by 50 ms and sleeps
            // 25 ms of real time for background threads, so at most 20 s of looper time and about
            // 10 s of wall time.
            for (int i = 0; i < 400 && !reply.done; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(25);
            }
            // One more idle runs whatever was posted to the main thread after the reply arrived,
            // before the next line.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("> " + parts[0] + " " + parts[1] + "\n< " + reply);
        }
        System.out.println("check-ins received by the API: " + api.checkIns());
        api.stop();
    }

    /** A host line: a geofence transition, a system broadcast, or what the device shows. */
    private static String device(Application app, ShadowAppWidgetManager widgets, int[] placed, String[] words) throws Exception {
        // Shared by the broadcast branch (receiver names) and the listing branch (notifications
        // and widgets).
        StringBuilder out = new StringBuilder();
        // Transition code 1 is passed for enter and 2 for exit; words[2] names the region, and
        // words[3] and words[4] are the latitude and longitude.
        if (words[1].equals("enter") || words[1].equals("exit")) {
            Location location = new Location("gps");
            location.setLatitude(Double.parseDouble(words[3]));
            location.setLongitude(Double.parseDouble(words[4]));
            // Threads alive before firing are recorded, so the ones started by the receiver can be
            // told apart afterwards.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            if (!PlayServices.fire(app, words[2], words[1].equals("enter") ? 1 : 2, location)) return "no such region";
            shadowOf(Looper.getMainLooper()).idle();
            // The receiver's native check-in runs on a thread of its own: wait for it.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Only threads that are new and carry Java's default "Thread-" name are joined,
                // each for at most 30 s.
                if (!before.contains(thread) && thread.getName().startsWith("Thread-")) thread.join(30_000);
            }
            // Runs what those threads posted back to the main thread, such as geofence events for
            // the event sink.
            shadowOf(Looper.getMainLooper()).idle();
            return "fired";
        } else if (words[1].equals("broadcast")) {
            // `device broadcast <action>` sends a bare intent with only the action set.
            Intent intent = new Intent(words[2]);
            app.sendBroadcast(intent);
            shadowOf(Looper.getMainLooper()).idle();
            // Names every receiver the shadow application holds for this intent, in the form "sent
            // to A, B".
            for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
                out.append(out.length() == 0 ? "sent to " : ", ").append(receiver.getClass().getSimpleName());
            }
            return out.length() == 0 ? "sent, no receiver" : out.toString();
        }
        // Any other device word lists the active notifications, then the text of every placed
        // widget.
        for (StatusBarNotification posted : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Bundle extras = posted.getNotification().extras;
            out.append("\n  notification ").append(posted.getId()).append(" [").append(posted.getNotification().getChannelId())
                    .append("] ").append(extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ")
                    .append(extras.getCharSequence(Notification.EXTRA_TEXT));
            // getInt yields 0 for a missing key, so progress is shown only for notifications that
            // set a positive maximum.
            if (extras.getInt(Notification.EXTRA_PROGRESS_MAX) > 0) {
                out.append(" (").append(extras.getInt(Notification.EXTRA_PROGRESS)).append('/')
                        .append(extras.getInt(Notification.EXTRA_PROGRESS_MAX)).append(')');
            }
        }
        for (int id : placed) {
            List<String> texts = new ArrayList<>();
            texts(widgets.getViewFor(id), texts);
            out.append("\n  widget ").append(widgets.getAppWidgetProviderFor(id).getClass().getSimpleName()).append(": ").append(texts);
        }
        return out.toString();
    }

    /** The texts a widget shows: those of its visible text views. */
    private static void texts(View view, List<String> out) {
        // An INVISIBLE or GONE view hides its whole subtree, so the placeholder or content that
        // showMessage hid is left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        // Depth-first in child order, so the texts follow the layout's order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** JSON as the Flutter codec hands it over: maps, lists, strings, numbers, booleans, null. */
    private static Object toPlain(Object json) throws Exception {
        // Nested objects and arrays are converted recursively.
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            // A HashMap, so the key order of the JSON text is not kept.
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toPlain(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(toPlain(array.get(i)));
            return list;
        }
        // JSONObject.NULL becomes Java null; strings, numbers and booleans pass through unchanged.
        return json == JSONObject.NULL ? null : json;
    }
}
