// Stand-in for a library-internal type used only by unreached inlined library code (app/store token cache): writes log lines.
package logging;

import android.util.Log;

public final class Logger {
    public static final String TAG = "TokenCache";

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void verbose(String message) {
        Log.v(TAG, message);
    }
}
