// Stand-in for a library-internal type used only by unreached inlined library code (app/constraints): a tagged log writer.
package androidx.work;

import android.util.Log;

public class Logger {
    public static final Logger instance = new n_2();

    /**
     * Unlike WorkManager, never cuts the tag to 20 characters.
     */
    public static String tagWithPrefix(String tag) {
        return "WM-" + tag;
    }

    public static Logger get() {
        return instance;
    }

    public void a(String tag, String message, Throwable... throwables) {
        Log.d(tag, message, throwables.length > 0 ? throwables[0] : null);
    }
}
