// Stand-in for androidx.biometric.BiometricPrompt.CryptoObject (minified): holds one of signature a,
// cipher b, mac c or identity credential d.
package L0;

import android.security.identity.IdentityCredential;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

public class i_2 {
    public final Signature a;
    public final Cipher b;
    public final Mac c;
    public final IdentityCredential d;

    private i_2(Signature signature, Cipher cipher, Mac mac, IdentityCredential credential) {
        this.a = signature;
        this.b = cipher;
        this.c = mac;
        this.d = credential;
    }

    public i_2(Signature signature) {
        this(signature, null, null, null);
    }

    public i_2(Cipher cipher) {
        this(null, cipher, null, null);
    }

    public i_2(Mac mac) {
        this(null, null, mac, null);
    }

    public i_2(IdentityCredential credential) {
        this(null, null, null, credential);
    }
}
