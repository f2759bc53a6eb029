/*
 * A one-shot pre-draw hook used after a reorder relayout. It slides the moved row from its old top
 * to its new place over 150 ms and adds positionDelta to the list's running offset.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import com.innocomm.widget.ListViewReorder;

public final class ReorderPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{

    public final ViewTreeObserver observer;
    public final long itemId;
    public final int positionDelta;
    public final int targetTop;
    public final ListViewReorder reorderView;

    public ReorderPreDrawListener(ListViewReorder reorderView, ViewTreeObserver observer, long itemId, int positionDelta, int targetTop)
    {
        this.reorderView = reorderView;
        this.observer = observer;
        this.itemId = itemId;
        this.positionDelta = positionDelta;
        this.targetTop = targetTop;
    }

    @Override
    public boolean onPreDraw()
    {
        // The listener removes itself first, so it runs only once, on the first frame after
        // layout.
        observer.removeOnPreDrawListener(this);
        ListViewReorder reorderView = this.reorderView;
        View animationView = reorderView.getViewForId(this.itemId);
        reorderView.totalOffset += positionDelta;
        // For example, an old top of 200 and a new top of 260 give -60, so the row starts where it
        // was and animates down to translation 0.
        int deltaY = targetTop - animationView.getTop();
        animationView.setTranslationY(deltaY);
        ObjectAnimator animation = ObjectAnimator.ofFloat(animationView, View.TRANSLATION_Y, 0.0f);
        animation.setDuration(150L);
        animation.start();
        // Returning true lets this frame draw.
        return true;
    }
}
