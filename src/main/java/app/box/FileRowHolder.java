/*
 * Caches the three child views of a tree row for reuse.
 */
package app.box;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class FileRowHolder {
    public View container;
    public ImageView icon;
    public TextView title;
}
