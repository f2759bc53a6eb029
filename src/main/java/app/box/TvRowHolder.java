/*
 * Bare holder of one row's views with no logic; all fields start null until a caller fills them.
 */
package app.box;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one list row's text, image and check box views.
 */
public final class TvRowHolder {
    public TextView textView;
    public ImageView imageView;
    public CheckBox checkBox;
}
