/*
 * Shows an image through a matrix made of two parts. baseMatrix fits and centres the picture in
 * the view and is rebuilt whenever the drawable, the view size or fitToScreen changes, while
 * displayMatrix holds the user's zoom and pan. applyMatrix combines them, zoomTo scales
 * displayMatrix around a focus point, and recenter pans it so the picture stays centred or covers
 * the edges. Replacing the drawable resets the user's zoom.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Base of the viewer's zoomable image. The picture is fitted into the view by a base matrix; the
 * user's zoom and pan are kept in displayMatrix on top of it (scale 1 = fitted).
 */
public class ZoomableImageView extends ImageView {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Matrix baseMatrix = new Matrix();
    public final Matrix displayMatrix = new Matrix();
    /**
     * Scratch array that getScale reuses to read the matrix values.
     */
    public final float[] values = new float[9];
    public boolean fitToScreen;
    /**
     * Stored for callers, since the methods here apply only the maximum zoom.
     */
    public float minZoom = 1.0f;

    public ZoomableImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageDrawable(bitmap == null ? null : new PaintedBitmapDrawable(bitmap));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set a drawable before the fields exist.
        if (displayMatrix == null) return;
        displayMatrix.reset();
        updateBase();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBase();
    }

    public void setFitToScreen(boolean fit) {
        fitToScreen = fit;
        updateBase();
    }

    public void setMinZoom(float zoom) {
        minZoom = zoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    /** At least 4 times the fitted size, more for pictures far larger than the view. */
    public float getMaxZoom() {
        Drawable d = getDrawable();
        if (d == null || getWidth() <= 0 || getHeight() <= 0) return 4.0f;
        float fw = d.getIntrinsicWidth() / (float) getWidth();
        float fh = d.getIntrinsicHeight() / (float) getHeight();
        // An 8000-pixel-wide picture in a 1000-pixel-wide view gives 8 times 2, a maximum of 16; a
        // picture no larger than the view keeps 4.
        return Math.max(4.0f, Math.max(fw, fh) * 2.0f);
    }

    public float getScale() {
        displayMatrix.getValues(values);
        // Only the user's zoom is read, so 1 means the fitted size whatever the base scale is.
        return values[Matrix.MSCALE_X];
    }

    /** Fits the picture into the view, centred; small pictures are enlarged only when fitToScreen. */
    public void updateBase() {
        baseMatrix.reset();
        Drawable d = getDrawable();
        int w = getWidth();
        int h = getHeight();
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float iw = d.getIntrinsicWidth();
            float ih = d.getIntrinsicHeight();
            // A 4000x3000 picture in a 1080x1920 view gets min(0.27, 0.64) = 0.27 and is moved
            // down (1920 - 810) / 2 = 555 pixels. A 500x400 picture would get 2.16, which is cut
            // to 1 unless fitToScreen is set.
            float scale = Math.min(w / iw, h / ih);
            if (!fitToScreen) scale = Math.min(scale, 1.0f);
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((w - iw * scale) / 2.0f, (h - ih * scale) / 2.0f);
        }
        applyMatrix();
    }

    public void applyMatrix() {
        Matrix m = new Matrix(baseMatrix);
        // The user's matrix is applied after the base one, so its translations are in screen
        // pixels.
        m.postConcat(displayMatrix);
        setImageMatrix(m);
    }

    /** The picture's rectangle on screen when the given user matrix is applied. */
    public RectF getBitmapRect(Matrix user) {
        Drawable d = getDrawable();
        if (d == null) return null;
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(user);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(rect);
        return rect;
    }

    /**
     * The shift (in left and top) that brings the picture back into place under the given user
     * matrix: a picture smaller than the view is centred, a larger one may leave no gap at an edge.
     */
    public RectF getImageRect(Matrix user) {
        RectF rect = getBitmapRect(user);
        if (rect == null) return new RectF(0, 0, 0, 0);
        int w = getWidth();
        int h = getHeight();
        float dx = 0;
        float dy = 0;
        // In a 1000-wide view, an 800-wide picture at left 50 gets dx = 100 - 50 = 50 to centre
        // it. A 1500-wide picture at left 100 gets dx = -100 to close the gap.
        if (rect.width() <= w) dx = (w - rect.width()) / 2.0f - rect.left;
        else if (rect.left > 0) dx = -rect.left;
        else if (rect.right < w) dx = w - rect.right;
        if (rect.height() <= h) dy = (h - rect.height()) / 2.0f - rect.top;
        else if (rect.top > 0) dy = -rect.top;
        else if (rect.bottom < h) dy = h - rect.bottom;
        // Only left and top carry the shift; right and bottom are always 0.
        return new RectF(dx, dy, 0, 0);
    }

    public void panBy(double dx, double dy) {
        displayMatrix.postTranslate((float) dx, (float) dy);
        applyMatrix();
    }

    public void zoomTo(float scale, float focusX, float focusY) {
        scale = Math.min(scale, getMaxZoom());
        // The change is relative: going from zoom 2 to zoom 3 post-scales by 1.5 around the focus
        // point.
        float delta = scale / getScale();
        displayMatrix.postScale(delta, delta, focusX, focusY);
        applyMatrix();
        // Zooming out can leave the picture off centre or with a gap at an edge, which recenter
        // pans away.
        recenter();
    }

    public void recenter() {
        RectF shift = getImageRect(displayMatrix);
        if (shift.left != 0 || shift.top != 0) panBy(shift.left, shift.top);
    }
}
