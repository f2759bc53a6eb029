// Stand-in for AndroidX Core's ActivityCompat: only the permission request this app calls.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Unlike AndroidX, there is no older-platform fallback and no null-entry check.
        activity.requestPermissions(permissions, requestCode);
    }
}
