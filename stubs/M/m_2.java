// Stand-in for androidx.core.widget.TextViewCompat.Api23Impl (minified): hands on to the framework.
package M;

import android.widget.TextView;

public final class m_2 {
    public static int a(TextView view) {
        return view.getBreakStrategy();
    }

    public static int d(TextView view) {
        return view.getHyphenationFrequency();
    }
}
