/*
 * Every constructor ends in init, which builds a pinch detector and a gesture detector over this
 * view. onTouchEvent feeds each event to the pinch detector first and to the gesture detector only
 * when no pinch is running, so scrolls and taps do not fire mid-scale. When the finger lifts, the
 * picture snaps back to the minimum zoom or is recentred. Animated zooms are posted to the view's
 * handler as ZoomRunnable steps. setImageDrawable resets the zoom state for each new picture.
 */
package com.innocomm.widget;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.ui.ImageGestureListener;
import app.ui.ImageScaleListener;
import app.ui.TapTarget;
import app.ui.ZoomRunnable;
import app.ui.ZoomableImageView;

/**
 * The image viewer's zoomable picture: pinch zoom, double-tap zoom steps, pan and fling while
 * zoomed, and a single-tap listener (see ImageGestureListener and ImageScaleListener).
 */
public class ImageViewTouch extends ZoomableImageView {
    public boolean doubleTapEnabled = true;
    public boolean scrollEnabled = true;
    public boolean scaleEnabled = true;
    public int doubleTapDirection = 1;
    /**
     * Stays at this starting value until updateBase recomputes it from the maximum zoom.
     */
    public float scaleStep = 4.0f / 3.0f;
    public float currentScale = 1.0f;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public TapTarget tapListener;

    public ImageViewTouch(Context context) {
        super(context);
        init(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ImageScaleListener(this));
        gestureDetector = new GestureDetector(context, new ImageGestureListener(this), null, true);
    }

    public void setTapListener(TapTarget listener) {
        tapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture starts from the unzoomed state, so scale and double-tap direction left
        // over from the previous image do not carry over.
        currentScale = 1.0f;
        doubleTapDirection = 1;
    }

    @Override
    public void updateBase() {
        super.updateBase();
        // Three double-tap steps reach the maximum zoom.
        scaleStep = getMaxZoom() / 3.0f;
    }

    public void animateZoom(float scale, float focusX, float focusY, int durationMs) {
        // The target is capped at the maximum zoom. The runnable gets the start scale and the
        // change: from 1.0 to a target of 3.0, it gets old 1.0 and delta 2.0.
        scale = Math.min(scale, getMaxZoom());
        float old = getScale();
        handler.post(new ZoomRunnable(this, durationMs, System.currentTimeMillis(), scale - old, old, focusX, focusY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Skipped while a pinch is in progress, so a two-finger scale does not also count as a
        // scroll or a double tap.
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // If the gesture ends below the minimum zoom, the picture springs back to the minimum
            // in 50 ms around the view centre. Otherwise it is only recentred.
            if (getScale() < getMinZoom()) animateZoom(getMinZoom(), getWidth() / 2.0f, getHeight() / 2.0f, 50);
            else recenter();
        }
        // Always claims the event, so the rest of the gesture keeps coming to this view.
        return true;
    }

    /** A zoomed picture scrolls itself while it has more to show; otherwise the pager pages. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getBitmapRect(displayMatrix);
        if (rect == null || getScale() <= 1.0f) return false;
        // Edges within one pixel count as reached. A bitmap left edge at -0.5 therefore reports no
        // more to scroll, and the pager takes the swipe.
        return direction < 0 ? rect.left < -1.0f : rect.right > getWidth() + 1.0f;
    }
}
