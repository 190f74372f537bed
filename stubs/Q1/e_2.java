// Stand-in for Play Core's Play Store signature check (minified): a(signatures) is true when one of them is the
// genuine Play Store signature (here the one the Integrity service stand-in defines).
package Q1;

import android.content.pm.Signature;

public final class e_2 {
    public static boolean a(Signature[] signatures) {
        if (signatures != null) {
            for (Signature signature : signatures) {
                if (playservices.IntegrityService.PLAY_STORE_SIGNATURE.equals(signature)) {
                    return true;
                }
            }
        }
        return false;
    }
}
