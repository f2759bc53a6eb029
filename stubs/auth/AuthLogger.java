// Stand-in for a library-internal type used only by unreached inlined library code (app/store token exchange): writes sign-in log lines.
package auth;

import android.util.Log;

public final class AuthLogger {
    public static final String TAG = "AuthLogger";

    public static void info(String message, String extra) {
        Log.i(TAG, message + " " + extra);
    }

    public static void verbose(String message) {
        Log.v(TAG, message);
    }

    public static void error(String message, String extra, AuthError error) {
        Log.e(TAG, error + ": " + message + " " + extra);
    }
}
