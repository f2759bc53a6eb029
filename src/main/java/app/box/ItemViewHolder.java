/*
 * Holds the label and icon views of one list row.
 */
package app.box;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public TextView label;
    public ImageView icon;
}
