package mn.timegate;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Field;

/** The host's part that the tests share. */
public final class TestHost {
    private TestHost() {
    }

    /** Sets WorkManager up anew: its instance sits in statics, which outlive a Robolectric test. */
    public static void initWorkManager(Context context, Configuration configuration) throws Exception {
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        WorkManager.initialize(context, configuration);
    }
}
