// Stand-in for the Play Integrity service (it lives in the Play Store app and Google's servers), which cannot run here.
//
// The app reaches it through the Play Core stand-ins (O1.*, Q1.*) only when the Play Store is installed: the host's
// part (test set-up, the example) installs a package PLAY_STORE with versionCode >= 82380000, enabled, signed with
// PLAY_STORE_SIGNATURE (Q1.e_2 counts only that signature as genuine), in Robolectric's ShadowPackageManager.
//   Bundle requestIntegrityToken(Bundle{package.name, nonce (bytes), nonce.text (as given), cloud.prj (long, optional)})
//       -> Bundle{token}: a JWS "header.payload.signature" (base64url), the payload
//          {"requestDetails":{"requestPackageName","nonce","timestampMillis"},"cloudProjectNumber"?},
//          nonce being the request's bytes in URL-safe Base64, signed with HMAC-SHA256 under SIGNING_KEY
//       -> Bundle{error: -13} when nonce.text is not URL-safe Base64 (A-Z a-z 0-9 - _, '=' padding only at the end)
//       -> Bundle{error: -100} when the request has no package name or nonce
package playservices;

import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class IntegrityService {
    public static final String PLAY_STORE = "com.android.vending";
    public static final Signature PLAY_STORE_SIGNATURE = new Signature("play-store-stand-in".getBytes(StandardCharsets.UTF_8));
    public static final byte[] SIGNING_KEY = "integrity-service-stand-in-key".getBytes(StandardCharsets.UTF_8);

    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private IntegrityService() {
    }

    public static Bundle requestIntegrityToken(Bundle request) {
        Bundle reply = new Bundle();
        String packageName = request.getString("package.name");
        byte[] nonce = request.getByteArray("nonce");
        if (packageName == null || nonce == null) {
            reply.putInt("error", -100);
            return reply;
        }
        String text = request.getString("nonce.text");
        if (text != null && !text.matches("[A-Za-z0-9_-]*={0,2}")) {
            reply.putInt("error", -13);
            return reply;
        }
        try {
            JSONObject details = new JSONObject()
                    .put("requestPackageName", packageName)
                    .put("nonce", Base64.encodeToString(nonce, Base64.URL_SAFE | Base64.NO_WRAP))
                    .put("timestampMillis", System.currentTimeMillis());
            JSONObject payload = new JSONObject().put("requestDetails", details);
            if (request.containsKey("cloud.prj")) {
                payload.put("cloudProjectNumber", request.getLong("cloud.prj"));
            }
            String signed = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                    + encode(payload.toString().getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGNING_KEY, "HmacSHA256"));
            reply.putString("token", signed + "." + encode(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            reply.putInt("error", -100);
        }
        return reply;
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, FLAGS);
    }
}
