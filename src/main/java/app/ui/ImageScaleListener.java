/*
 * Applies pinch gestures to a touch image view. It multiplies the stored scale by each step's
 * scale factor and zooms around the pinch focus.
 */
package app.ui;

import android.view.ScaleGestureDetector;

import com.innocomm.widget.ImageViewTouch;

public final class ImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{

    public final ImageViewTouch view;

    public ImageScaleListener(ImageViewTouch view)
    {
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        ImageViewTouch view = this.view;
        float scale = view.currentScale * detector.getScaleFactor();
        if (view.scaleEnabled) {
            float targetScale = scale;
            // While pinching, zoom may go 0.1 below the minimum but never above the maximum.
            scale = Math.min(view.getMaxZoom(), Math.max(targetScale, view.getMinZoom() - 0.1f));
            view.zoomTo(scale, detector.getFocusX(), detector.getFocusY());
            // currentScale is clamped more loosely below, at min minus 1. Resetting the direction
            // makes the next double tap zoom in.
            view.currentScale = Math.min(view.getMaxZoom(), Math.max(scale, view.getMinZoom() - 1.0f));
            view.doubleTapDirection = 1;
            view.invalidate();
            // Returning true makes the detector measure the next factor from this step, which
            // matches multiplying currentScale every time.
            return true;
        }
        return false;
    }
}
