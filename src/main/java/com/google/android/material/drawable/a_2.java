package com.google.android.material.drawable;

import android.view.Window;
import android.view.WindowInsetsController;

/**
 * The image viewer's full-screen helpers that the build put into this package.
 */
public final class a_2 {

    /** Lets the content draw under the system bars. */
    public static void d(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    /** Hidden bars come back for a moment on a swipe from the edge. */
    public static void e(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
