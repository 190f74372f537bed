// Stand-in for com.google.android.gms.common.api.GoogleApi.Settings (minified): b is DEFAULT_SETTINGS.
package o1;

import com.google.android.gms.common.api.GoogleApi;

public final class e_2 {
    public static final e_2 b = new e_2(GoogleApi.Settings.DEFAULT_SETTINGS);

    public final GoogleApi.Settings settings;

    public e_2(GoogleApi.Settings settings) {
        this.settings = settings;
    }
}
