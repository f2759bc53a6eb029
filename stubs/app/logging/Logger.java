// Stand-in for a library-internal type used only by unreached inlined library code (app/auth): writes sign-in log lines.
package app.logging;

import android.util.Log;

public class Logger {
    public static final Logger logger = new Logger();

    public static void info(String message) {
        logger.log(null, 4, false, message, null);
    }

    /**
     * Ignores containsPii; MSAL's logger drops PII lines unless PII logging is on.
     */
    public void log(String tag, int level, boolean containsPii, String message, Throwable error) {
        Log.println(level, tag == null ? "AuthLogger" : tag, error == null ? message : message + "\n" + Log.getStackTraceString(error));
    }
}
