// Stand-in for androidx.biometric.CryptoObjectUtils.Api30Impl (minified): makes the framework's
// BiometricPrompt.CryptoObject.
package q;

import android.hardware.biometrics.BiometricPrompt;
import android.security.identity.IdentityCredential;

public final class y_2 {
    @SuppressWarnings("deprecation")
    public static BiometricPrompt.CryptoObject a(IdentityCredential credential) {
        return new BiometricPrompt.CryptoObject(credential);
    }
}
