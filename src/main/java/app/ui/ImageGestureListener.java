/*
 * Turns gestures on a touch image view into zoom and pan actions. Double taps step the zoom, fast
 * flings start a FlingRunnable, scrolls pan while zoomed, and long presses trigger the view's long
 * click. A confirmed single tap toggles the viewer's EXIF display and saves the choice. Fling,
 * scroll and long press are ignored while a pinch is in progress.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.innocomm.widget.ImageViewTouch;

import app.thumbnail.ImagePagerAdapter;
import app.thumbnail.BillingBridge;
import net.pelneza.filemanagerex.image.ImageViewerActivity;

public final class ImageGestureListener extends GestureDetector.SimpleOnGestureListener
{

    public final ImageViewTouch view;

    public ImageGestureListener(ImageViewTouch view)
    {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event)
    {
        ImageViewTouch view = this.view;
        if (view.doubleTapEnabled) {
            float scale = view.getScale();
            float threshold = view.getMaxZoom();
            // While zooming in, the scale steps by scaleStep as long as two more steps still fit
            // under the max zoom. Otherwise it targets the max and flips direction, so the next
            // double tap returns to 1. For example, scale 1, step 1 and max 3 give 2, then 3, then
            // 1.
            if (view.doubleTapDirection == 1) {
                float sum = scale + view.scaleStep * 2;
                if (sum <= threshold) {
                    threshold = scale + view.scaleStep;
                } else {
                    view.doubleTapDirection = -1;
                }
            } else {
                threshold = 1;
                view.doubleTapDirection = 1;
            }
            // The target is clamped between the view's min and max zoom and stored as currentScale
            // before the 200 ms animation starts.
            float min = Math.min(view.getMaxZoom(), Math.max(threshold, view.getMinZoom()));
            view.currentScale = min;
            view.animateZoom(min, event.getX(), event.getY(), 200);
            view.invalidate();
        }
        return super.onDoubleTap(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        ImageViewTouch view = this.view;
        boolean inProgress = false;
        // Only single-finger flings count, and only when no pinch is under way.
        if (view.scrollEnabled && e1 != null && e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1 && !view.scaleDetector.isInProgress()) {
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();
            if (Math.abs(velocityX) > 800.0f || Math.abs(velocityY) > 800.0f) {
                // The fling moves by half the drag distance between the down and final events.
                // Velocity only decides whether a fling starts at all.
                view.handler.post(new FlingRunnable(view, System.currentTimeMillis(), dx / 2.0f, dy / 2.0f));
                view.invalidate();
                inProgress = true;
            }
        }
        return inProgress;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        ImageViewTouch view = this.view;
        if (view.isLongClickable() && !view.scaleDetector.isInProgress()) {
            view.setPressed(true);
            view.performLongClick();
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        ImageViewTouch view = this.view;
        boolean handled = false;
        // At scale 1 the method returns false. Scroll distances are previous minus current
        // position, so they are negated to move the image with the finger.
        if (view.scrollEnabled && e1 != null && e2 != null && e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1 && !view.scaleDetector.isInProgress() && view.getScale() != 1.0f) {
            view.panBy(-distanceX, -distanceY);
            view.invalidate();
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event)
    {
        TapTarget target = view.tapListener;
        if (target != null) {
            // The tap listener is a viewer page item (BillingBridge kind 0) holding its adapter.
            BillingBridge item = (BillingBridge) target;
            ImagePagerAdapter holder = (ImagePagerAdapter) item.value;
            ImageViewerActivity viewer = holder.activity;
            ImageViewerActivity a = holder.activity;
            // viewer and a are the same activity. The flag is flipped, saved under
            // display_exif_info, and the EXIF view is reloaded for this item's index.
            viewer.showExifInfo ^= true;
            SharedPreferences.Editor editor = viewer.prefs.edit();
            editor.putBoolean("display_exif_info", a.showExifInfo);
            editor.apply();
            ImageViewerActivity.loadExifInfo(a, item.index);
        }
        return super.onSingleTapConfirmed(event);
    }
}
