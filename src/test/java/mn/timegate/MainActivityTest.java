/*
 * Builds MainActivity under Robolectric and drives it the way the Dart side would, sending one
 * method call to each channel and checking the answer. WorkManager must be set up first, because
 * the activity is built against the shared WorkManager instance. The debug refresh shows that a
 * reply can arrive late: the test advances the main looper's clock before reading it. The event
 * channel is checked through the receiver's static listener, which is set while Dart listens and
 * cleared when it cancels.
 */
package mn.timegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.Configuration;

import dart.DartSide;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: MainActivity registers every channel, and a call on each reaches its handler. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void everyChannelReachesItsHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears WorkManager's static instance and initializes it again, because that instance
        // would otherwise survive from an earlier test in the same process.
        TestHost.initWorkManager(app, new Configuration.Builder().build());
        // setup() drives the activity through create, start and resume, so the channels exist
        // before any call below is sent.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.geofencingClient);
        DartSide dart = new DartSide(activity.getFlutterEngine().getDartExecutor());

        DartSide.Reply logs = dart.call(MainActivity.GEOFENCE_CHANNEL, "getNativeLogsWithTotal", null);
        // With no native logs stored yet, the total comes back as the Integer 0, which
        // assertEquals compares with the int 0 after boxing.
        assertEquals(0, ((Map<?, ?>) logs.value).get("total"));
        DartSide.Reply token = dart.call(MainActivity.INTEGRITY_CHANNEL, "getToken", Collections.emptyMap());
        // An empty argument map is answered with the error code INVALID_ARGS rather than a value.
        assertEquals("INVALID_ARGS", token.errorCode);
        DartSide.Reply status = dart.call(MainActivity.SHIFT_CHANNEL, "status", null);
        assertEquals("disabled", status.value);
        DartSide.Reply section = dart.call(MainActivity.WIDGET_CHANNEL, "setSection",
                Collections.singletonMap("name", "week_v1"));
        assertEquals("INVALID_ARGS", section.errorCode);

        // The debug refresh answers only after its 5 s delay.
        DartSide.Reply refresh = dart.call(MainActivity.DEBUG_CHANNEL, "simulateNativeRefresh",
                Collections.singletonMap("locationId", "office"));
        // The reply is still pending here because the main looper has not yet reached the 5 s
        // mark.
        assertFalse(refresh.done);
        // Advancing 6 s moves the clock past the 5 s delay, so the posted reply runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(refresh.done);
        assertEquals(null, refresh.errorCode);

        assertTrue(dart.listen(MainActivity.GEOFENCE_EVENTS).isEmpty());
        // Listening on the event channel installs the receiver's static listener, and cancelling
        // removes it again.
        assertNotNull(GeofenceBroadcastReceiver.Companion.getEventListener());
        dart.cancel(MainActivity.GEOFENCE_EVENTS);
        assertEquals(null, GeofenceBroadcastReceiver.Companion.getEventListener());
    }
}
