/*
 * Animates a fling as a series of pans on a zoomable image view, reposting itself on the view's
 * handler for 300 ms. On the final frame it pans once more by the image rect's left and top,
 * unless both are zero.
 */
package app.ui;

import android.graphics.RectF;

public final class FlingRunnable implements Runnable
{

    public final long startTime;
    public final double deltaX;
    public final double deltaY;
    public final ZoomableImageView view;
    public double lastX;
    public double lastY;

    public FlingRunnable(ZoomableImageView view, long startTime, double deltaX, double deltaY)
    {
        this.view = view;
        this.startTime = startTime;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.lastX = 0;
        this.lastY = 0;
    }

    @Override
    public void run()
    {
        double elapsed = Math.min(300.0, System.currentTimeMillis() - this.startTime);
        ZoomableImageView view = this.view;
        // Cubic ease-out over 300 ms
        double easing = elapsed / 300.0 - 1.0;
        // The eased fraction rises from 0 to 1: at 150 ms it is (-0.5)^3 + 1 = 0.875 of the total
        // distance.
        easing = (easing * easing * easing + 1.0);
        double nextX = deltaX * easing + 0.0;
        double nextY = easing * deltaY + 0.0;
        // Pans only by the change since the previous frame, because lastX and lastY hold the
        // distance already applied.
        view.panBy(nextX - lastX, nextY - lastY);
        lastX = nextX;
        lastY = nextY;
        if (elapsed < 300.0) {
            view.handler.post(this);
        } else {
            RectF bounds = view.getImageRect(view.displayMatrix);
            if (bounds.left == 0.0f && bounds.top == 0.0f) return;
            view.panBy(bounds.left, bounds.top);
        }
    }
}
