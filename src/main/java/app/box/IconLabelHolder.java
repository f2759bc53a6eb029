/*
 * Caches the icon and label views of a storage-root row.
 */
package app.box;

import android.widget.ImageView;
import android.widget.TextView;

public final class IconLabelHolder {
    public ImageView icon;
    public TextView label;
}
