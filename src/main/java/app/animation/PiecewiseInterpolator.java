/*
 * Maps an animation fraction onto a curve given as evenly spaced samples. It interpolates linearly
 * between the two samples around the input, and inputs at or past the ends return exactly 0 or 1.
 */
package app.animation;

import android.view.animation.Interpolator;

public abstract class PiecewiseInterpolator implements Interpolator {
    public final float[] values;
    public final float step;

    public PiecewiseInterpolator(float[] values) {
        this.values = values;
        this.step = 1 / (float) (values.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {
        if (input >= 1) {
            return 1;
        } else if (input <= 0) {
            return 0;
        }

        final float[] values = this.values;
        final float step = this.step;

        final int count = values.length - 1;
        // For example, 5 values give count 4 and step 0.25, so input 0.6 gives index 2 and factor
        // 0.4; the min keeps index + 1 inside the array.
        final int index = Math.min((int) (input * count), count - 1);

        final float initial = values[index];
        final float factor = (input - index * step) / step;
        // Linear interpolation between values[index] and values[index + 1]
        return (values[index + 1] - initial) * factor + initial;
    }
}
