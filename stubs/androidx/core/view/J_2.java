// Stand-in for a library-internal type used only by unreached inlined library code (app/store action modes): view helpers.
package androidx.core.view;

import android.view.View;

public final class J_2 {
    /** Asks for the window insets to be applied again. */
    public static void c(View view) {
        view.requestApplyInsets();
    }
}
