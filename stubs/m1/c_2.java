// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 19): the sign-in log.
package m1;

import android.util.Log;

public final class c_2 {
    /** Info line. */
    public static void f(String message) {
        Log.i("AuthLogger", message);
    }

    /** Info line that may carry personal data. */
    public static void g(String message) {
        Log.v("AuthLogger", message);
    }
}
