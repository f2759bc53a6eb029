/*
 * Redraws a reorderable list on every animation frame, so the view shows each new animated value.
 */
package app.ui;

import android.animation.ValueAnimator;

import com.innocomm.widget.ListViewReorder;

public final class ReorderInvalidateListener implements ValueAnimator.AnimatorUpdateListener
{

    public final ListViewReorder view;

    public ReorderInvalidateListener(ListViewReorder view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator)
    {
        view.invalidate();
    }
}
