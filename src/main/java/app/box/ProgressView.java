/*
 * A dialog whose view is built by initialize(). The setters store their value in fields first and
 * push it to the bars only once the bars exist, so setMax, setDigits and setProgressValue work
 * before or after initialize; setSecondaryMax and setSecondaryProgress do nothing until it has
 * run. The counter text is written only when style is 1.
 */
package app.box;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The progress dialog of copy, move, zip and delete: a bar with the count of items done (with a
 * "%1d/%2d ..." counter) and a second bar with the bytes of the current file.
 */
public final class ProgressView extends AlertDialog {
    /* 1: horizontal bars (ProgressDialog.STYLE_HORIZONTAL) */
    public int style = 0;
    /* counter text under the first bar, taking the done and total counts */
    public String format = "%1d/%2d";
    /* 2 shows the second (bytes) bar too */
    public int digits = 1;
    public ProgressBar mainBar;
    public ProgressBar secondaryBar;
    public TextView counterText;
    public TextView percentText;
    public int max = 0;
    public int progress = 0;

    public ProgressView(Context context) {
        super(context);
    }

    public final void setMax(int max) {
        this.max = max;
        if (mainBar != null) {
            mainBar.setMax(max);
        }
        updateCounter();
    }

    public final void setDigits(int digits) {
        this.digits = digits;
        if (secondaryBar != null) {
            // 0 and 8 are View.VISIBLE and View.GONE, so a digits value below 2 removes the byte
            // bar and its percent text from the layout.
            secondaryBar.setVisibility(digits >= 2 ? 0 : 8);
            percentText.setVisibility(digits >= 2 ? 0 : 8);
        }
    }

    /** Builds the bars; called once before show(). */
    public final void initialize() {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16dp of side padding converted to pixels, with half of that above and below; density 2
        // gives 32 pixels at the sides and 16 at top and bottom.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad / 2, pad, pad / 2);
        mainBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Any style other than 1 gives an indeterminate bar that shows neither max nor progress.
        mainBar.setIndeterminate(style != 1);
        mainBar.setMax(max);
        mainBar.setProgress(progress);
        layout.addView(mainBar);
        counterText = new TextView(context);
        layout.addView(counterText);
        secondaryBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Starts with a 0..100 range; setSecondaryMax replaces it for each file and resets the
        // progress to 0.
        secondaryBar.setMax(100);
        layout.addView(secondaryBar);
        percentText = new TextView(context);
        layout.addView(percentText);
        setView(layout);
        setDigits(digits);
        updateCounter();
    }

    public final void setProgressValue(int value) {
        this.progress = value;
        if (mainBar != null) {
            mainBar.setProgress(value);
        }
        updateCounter();
    }

    public final void setSecondaryMax(int value) {
        if (secondaryBar != null) {
            secondaryBar.setMax(value);
            secondaryBar.setProgress(0);
            updatePercent();
        }
    }

    public final void setSecondaryProgress(int value) {
        if (secondaryBar != null) {
            secondaryBar.setProgress(value);
            updatePercent();
        }
    }

    private void updateCounter() {
        if (counterText != null && style == 1) {
            // With the default format, progress 3 and max 10 give "3/10"; progress fills the first
            // slot and max the second.
            counterText.setText(String.format(Locale.getDefault(), format, progress, max));
        }
    }

    private void updatePercent() {
        int m = secondaryBar.getMax();
        int p = secondaryBar.getProgress();
        // The product is taken in long so large byte counts don't overflow int: p 30000000 of m
        // 60000000 gives 50%. A max of 0 or less shows 0% instead of dividing by zero.
        percentText.setText((m <= 0 ? 0 : (int) (100L * p / m)) + "%");
    }
}
