/*
 * Calls getToken on the integrity channel of a real MainActivity and checks both the token it
 * returns and the error codes it passes on. A Play Store package with the expected signature and a
 * chosen version code is installed into Robolectric's package manager, so each test controls
 * whether and how the Integrity service answers. The answer arrives asynchronously, so getToken
 * polls the reply while idling the main looper.
 */
package geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;

import dart.DartSide;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import mn.timegate.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import playservices.IntegrityService;

/** Channel 2 (mn.timegate/integrity) getToken against the Integrity service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IntegrityTokenTest {
    private Application app;
    private DartSide dart;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        O1.i_2.a = null; // Play Core's manager is made once per process; each case starts with its own Play Store.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
    }

    private void installPlayStore(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = IntegrityService.PLAY_STORE;
        info.versionCode = versionCode;
        info.signatures = new Signature[] {IntegrityService.PLAY_STORE_SIGNATURE};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private DartSide.Reply getToken(String nonce) throws InterruptedException {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("nonce", nonce);
        arguments.put("cloudProjectNumber", 123456789L);
        DartSide.Reply reply = dart.call(MainActivity.INTEGRITY_CHANNEL, "getToken", arguments);
        // Polls up to 500 times at 10 ms, about five seconds, because the answer comes from
        // another thread and is delivered through the main looper.
        for (int i = 0; i < 500 && !reply.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(reply.done);
        return reply;
    }

    @Test
    public void tokenCarriesTheNonce() throws Exception {
        installPlayStore(82380000);
        DartSide.Reply first = getToken("bm9uY2UtMDAx");
        // The token is split on dots; its second part is decoded as URL-safe Base64 JSON to read
        // the claims.
        String payload = ((String) first.value).split("\\.")[1];
        JSONObject claims = new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE), StandardCharsets.UTF_8));
        assertEquals("bm9uY2UtMDAx", claims.getJSONObject("requestDetails").getString("nonce"));
        assertEquals(app.getPackageName(), claims.getJSONObject("requestDetails").getString("requestPackageName"));
        assertEquals(123456789L, claims.getLong("cloudProjectNumber"));
        // A different nonce must give a different token.
        assertNotEquals(first.value, getToken("bm9uY2UtMDAy").value);
    }

    @Test
    public void errorsReachTheDartSide() throws Exception {
        // A null nonce is refused by the channel itself. With no Play Store installed, the service
        // error is passed on as INTEGRITY_ERROR, its message starting with the code -2.
        assertEquals("INVALID_ARGS", getToken(null).errorCode);
        DartSide.Reply none = getToken("bm9uY2UtMDAx");
        assertEquals("INTEGRITY_ERROR", none.errorCode);
        assertTrue(none.errorMessage, none.errorMessage.startsWith("-2:"));

        // A Play Store one version code below 82380000 yields -14; the reset lets the next call
        // see the new install.
        installPlayStore(82379999);
        O1.i_2.a = null;
        assertTrue(getToken("bm9uY2UtMDAx").errorMessage.startsWith("-14:"));

        installPlayStore(82380000);
        // Nonces containing + or /, which are outside the URL-safe Base64 alphabet, are expected
        // to fail with -13.
        assertTrue(getToken("bm9uY2U+").errorMessage.startsWith("-13:"));
        assertTrue(getToken("bm9uY2U/").errorMessage.startsWith("-13:"));
    }
}
