package app.bookmark;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * This class holds the views of one item of the bookmarks list.
 */
public final class BookmarkViewHolder {

    /** The title view of the bookmark. */
    public TextView nameView;

    /** The path view of the bookmark. */
    public TextView pathView;

    /** The icon view of the bookmark. */
    public ImageView icon;
}
