// Stand-in for a library-internal type used only by unreached inlined library code (app/auth insets): window inset calls on a view.
package androidx.core.view;

import android.view.View;

public final class ViewCompat {
    /** Lets the view apply the insets itself. */
    public static WindowInsetsCompat j(View view, WindowInsetsCompat insets) {
        return new WindowInsetsCompat(view.onApplyWindowInsets(insets.a.insets));
    }

    /** Dispatches the insets to the view and its children. */
    public static WindowInsetsCompat b(View view, WindowInsetsCompat insets) {
        return new WindowInsetsCompat(view.dispatchApplyWindowInsets(insets.a.insets));
    }
}
