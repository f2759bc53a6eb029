// Stand-in for a library-internal type used only by unreached inlined library code (app/store action modes): at the end of the fade-out (kind 2) hides the action view.
package delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.store.SharedStateHolder;

public final class AnimatorListener extends AnimatorListenerAdapter {
    public final Object target;
    public final int kind;

    public AnimatorListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CompatDelegate compat = (CompatDelegate) ((SharedStateHolder) target).secondary;
        compat.actionView.setVisibility(View.GONE);
        compat.animator = null;
    }
}
