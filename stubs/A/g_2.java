// Stand-in for AndroidX Core's ActivityCompat under the shortened name the TV screen calls: the same permission request.
package A;

import android.app.Activity;

public final class g_2 {

    public static void a(Activity activity, String[] permissions, int requestCode) {
        androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
