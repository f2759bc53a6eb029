// Stand-in for a library-internal type used only by unreached inlined library code (app/auth insets): applies window insets to a view.
package androidx.core.view;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}
