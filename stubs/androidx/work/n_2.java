// Stand-in for a library-internal type used only by unreached inlined library code (app/scheduling, DispatchTask): the same tagged log writer as Logger.
package androidx.work;

import android.util.Log;

public class n_2 extends Logger {
    public static String e(String tag) {
        return tagWithPrefix(tag);
    }

    public static n_2 c() {
        return (n_2) get();
    }

    public void b(String tag, String message, Throwable... throwables) {
        Log.i(tag, message, throwables.length > 0 ? throwables[0] : null);
    }
}
