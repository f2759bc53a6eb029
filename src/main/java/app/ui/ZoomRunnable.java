/*
 * Animates a zoom from startZoom by delta over duration milliseconds around a focus point,
 * reposting itself on the view's handler each frame. On the last frame it records the reached
 * scale unless a pinch is running. If the scale is below the minimum, it animates back to the
 * minimum over 50 ms, and it then recenters the image.
 */
package app.ui;

import com.innocomm.widget.ImageViewTouch;

public final class ZoomRunnable implements Runnable
{

    public final float duration;
    public final long startTime;
    public final float delta;
    public final float startZoom;
    public final float focusX;
    public final float focusY;
    public final ZoomableImageView view;

    public ZoomRunnable(ZoomableImageView view, float duration, long startTime, float delta, float startZoom, float focusX, float focusY)
    {
        this.view = view;
        this.duration = duration;
        this.startTime = startTime;
        this.delta = delta;
        this.startZoom = startZoom;
        this.focusX = focusX;
        this.focusY = focusY;
    }

    @Override
    public void run()
    {
        float t = Math.min(this.duration, (float) (System.currentTimeMillis() - this.startTime));
        ZoomableImageView view = this.view;
        double d = delta;
        // Cubic ease-in-out
        double progress = t / (duration / 2.0);
        double value;
        if (progress < 1.0) {
            // With a duration of 200, t = 50 gives progress 0.5 and 1/16 of delta, t = 150 gives
            // 15/16, and t = 200 gives all of it.
            value = d / 2.0 * progress * progress * progress + 0.0;
        } else {
            progress -= 2.0;
            value = (d / 2.0) * (progress * progress * progress + 2.0) + 0.0;
        }
        float newScale = startZoom + (float) value;
        view.zoomTo(newScale, focusX, focusY);
        if (t < duration) {
            view.handler.post(this);
        } else {
            float scale = view.getScale();
            // The view is cast to ImageViewTouch here, so the cast fails if the view is not one.
            ImageViewTouch touchView = (ImageViewTouch) view;
            if (!touchView.scaleDetector.isInProgress()) {
                touchView.currentScale = scale;
            }
            if (scale < touchView.getMinZoom()) {
                // The zoom is centred on the middle of the view, not on the original focus point.
                touchView.animateZoom(touchView.getMinZoom(), (float) touchView.getWidth() / 2.0f, (float) touchView.getHeight() / 2.0f, 50);
            }
            view.recenter();
        }
    }
}
