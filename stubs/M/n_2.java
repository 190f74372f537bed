// Stand-in for androidx.core.widget.TextViewCompat.Api24Impl (minified): hands on to the framework.
package M;

import android.icu.text.DecimalFormatSymbols;

import java.util.Locale;

public final class n_2 {
    public static DecimalFormatSymbols a(Locale locale) {
        return DecimalFormatSymbols.getInstance(locale);
    }
}
