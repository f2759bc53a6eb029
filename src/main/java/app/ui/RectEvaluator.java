/*
 * Interpolates between two Rects for property animations, moving each edge linearly.
 */
package app.ui;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

public final class RectEvaluator implements TypeEvaluator
{

    @Override
    public Object evaluate(float fraction, Object obj1, Object obj2)
    {
        Rect start = (Rect) obj1;
        Rect end = (Rect) obj2;
        // Each edge is its start value plus fraction times the change, truncated toward zero: left
        // going from 0 to 10 at fraction 0.55 gives 5. A new Rect is returned on every call.
        int left = (int) ((end.left - start.left) * fraction + start.left);
        int top = (int) ((end.top - start.top) * fraction + start.top);
        int right = (int) ((end.right - start.right) * fraction + start.right);
        int bottom = (int) (fraction * (end.bottom - start.bottom) + start.bottom);
        return new Rect(left, top, right, bottom);
    }
}
