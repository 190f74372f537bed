// Stand-in for com.google.android.play.core.integrity.IntegrityServiceException (minified): an ApiException
// whose status code is the Integrity error code.
package O1;

import com.google.android.gms.common.api.Status;

public final class a_2 extends o1.d_2 {
    public a_2(int errorCode, Exception cause) {
        super(new Status(errorCode, "Integrity API error (" + errorCode + "): " + describe(errorCode) + "."));
        if (cause != null) {
            initCause(cause);
        }
    }

    private static String describe(int errorCode) {
        switch (errorCode) {
            case -2:
                return "The Play Store app is not installed or not the official one";
            case -13:
                return "The nonce is not URL-safe Base64 without wrapping";
            case -14:
                return "The Play Store needs an update";
            // Any other code reads "Unknown error" here, while Play Core describes each defined
            // Integrity error code.
            default:
                return "Unknown error";
        }
    }
}
