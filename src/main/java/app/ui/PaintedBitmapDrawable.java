/*
 * A drawable that paints one bitmap at its own size with a dithering, filtering paint. Size
 * queries report the bitmap's dimensions, and alpha and color filter are passed to that paint.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public final class PaintedBitmapDrawable extends Drawable
{

    public final Bitmap bitmap;
    public final Paint paint;

    public PaintedBitmapDrawable(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        Paint paint = new Paint();
        this.paint = paint;
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Drawn at the canvas origin without scaling, so setBounds changes neither where it
        // appears nor how large it is.
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    public int getIntrinsicHeight()
    {
        return bitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth()
    {
        return bitmap.getWidth();
    }

    @Override
    public int getMinimumHeight()
    {
        return bitmap.getHeight();
    }

    @Override
    public int getMinimumWidth()
    {
        return bitmap.getWidth();
    }

    @Override
    public int getOpacity()
    {
        // Always reports translucent, whatever the bitmap's pixels are, so it is blended over what
        // lies below.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha)
    {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        paint.setColorFilter(cf);
    }
}
