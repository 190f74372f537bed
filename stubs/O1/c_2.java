// Stand-in for Play Core's requestIntegrityToken remote call (minified): sends the request bundle to the
// Integrity service stand-in (with the nonce as given: Android's Base64 skips '+' and '/', the service checks
// them) and completes the task with its token (O1.h_2) or its error (O1.a_2).
package O1;

import android.os.Bundle;

public final class c_2 implements Runnable {
    private final e_2 service;
    private final N1.TaskCompletionSource source;
    private final byte[] nonce;
    private final Long cloudProjectNumber;
    private final g_2 request;

    public c_2(e_2 service, N1.TaskCompletionSource source, byte[] nonce, Long cloudProjectNumber,
            N1.TaskCompletionSource callSource, g_2 request) {
        this.service = service;
        this.source = source;
        this.nonce = nonce;
        this.cloudProjectNumber = cloudProjectNumber;
        this.request = request;
    }

    @Override
    public void run() {
        Bundle request = new Bundle();
        request.putString("package.name", service.c.getPackageName());
        request.putByteArray("nonce", nonce);
        request.putString("nonce.text", this.request.a);
        if (cloudProjectNumber != null) {
            request.putLong("cloud.prj", cloudProjectNumber);
        }
        Bundle reply = playservices.IntegrityService.requestIntegrityToken(request);
        int error = reply.getInt("error", 0);
        if (error != 0) {
            source.c(new a_2(error, null));
        } else {
            source.d(new h_2(reply.getString("token")));
        }
    }
}
