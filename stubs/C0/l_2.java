// Stand-in for androidx.work.Tracer (minified; WorkManager 2.10): hands on to androidx.tracing.Trace.
package C0;

import androidx.tracing.Trace;

public final class l_2 {
    public void beginSection(String label) {
        Trace.beginSection(label);
    }

    public void endSection() {
        Trace.endSection();
    }
}
