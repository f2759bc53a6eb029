// Stand-in for a library-internal type used only by unreached inlined library code (app/auth insets): wraps the framework WindowInsets.
package androidx.core.view;

import android.view.WindowInsets;

public final class WindowInsetsCompat {
    public final Impl a;

    public WindowInsetsCompat(WindowInsets insets) {
        this.a = new Impl(insets);
    }

    /** Left system window inset. */
    public int b() {
        return a.insets.getSystemWindowInsetLeft();
    }

    /** Top system window inset. */
    public int d() {
        return a.insets.getSystemWindowInsetTop();
    }

    /** Right system window inset. */
    public int c() {
        return a.insets.getSystemWindowInsetRight();
    }

    /** Bottom system window inset. */
    public int a() {
        return a.insets.getSystemWindowInsetBottom();
    }

    /** A copy with the system window insets replaced. */
    public WindowInsetsCompat f(int left, int top, int right, int bottom) {
        return new WindowInsetsCompat(a.insets.replaceSystemWindowInsets(left, top, right, bottom));
    }

    public static final class Impl {
        public final WindowInsets insets;

        public Impl(WindowInsets insets) {
            this.insets = insets;
        }

        /** Whether the insets are consumed. */
        public boolean m() {
            return insets.isConsumed();
        }
    }
}
