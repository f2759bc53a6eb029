// Stand-in for a library-internal type used only by unreached inlined library code (app/store action modes): animates one view.
package androidx.core.view;

import android.view.View;

import java.lang.ref.WeakReference;

import delegate.AnimatorListener;

public final class h0_2 {
    public final WeakReference<View> view;

    public h0_2(View view) {
        this.view = new WeakReference<>(view);
    }

    /** Animates the alpha to the value. */
    public void a(float alpha) {
        View v = view.get();
        if (v != null) {
            v.animate().alpha(alpha);
        }
    }

    /** Cancels the animation. */
    public void b() {
        View v = view.get();
        if (v != null) {
            v.animate().cancel();
        }
    }

    public void d(AnimatorListener listener) {
        View v = view.get();
        if (v != null) {
            v.animate().setListener(listener);
        }
    }
}
