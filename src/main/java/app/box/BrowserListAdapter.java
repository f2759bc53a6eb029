/*
 * Backs three list views with one BaseAdapter, and the mode given at construction picks the
 * behavior. Mode 0 draws an indented navigation tree from MainActivity.visibleItems, mode 1 draws
 * storage roots from MainActivity.entryItems, and any other mode draws bookmarks from
 * BookmarkListActivity.displayedBookmarks. Every method casts the held activity to the type its
 * mode expects, so the activity passed in must match the mode. The adapter keeps no list of its
 * own and reads counts, items and rows from the activity's fields on each call. The activity must
 * therefore update those fields before calling notifyDataSetChanged.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.IconClickListener;

import app.bookmark.BookmarkEntry;
import app.bookmark.BookmarkResultRunnable;
import app.bookmark.BookmarkViewHolder;
import net.pelneza.filemanagerex.MainActivity;
import net.pelneza.filemanagerex.R;
import net.pelneza.filemanagerex.bookmark.BookmarkListActivity;

public final class BrowserListAdapter
extends BaseAdapter {

    /**
     * Fixed for the adapter's lifetime; every value other than 0 and 1 takes the bookmark branch
     * in each method.
     */
    public final int mode; // 0=navigation tree, 1=entry list, 2=bookmark list
    /**
     * The single data source, cast in each method to MainActivity or BookmarkListActivity
     * according to mode.
     */
    public final Activity activity;

    public BrowserListAdapter(
    Activity callback, int kind) {
        mode = kind;
        activity = callback;
    }

    @Override
    public void notifyDataSetChanged() {
        switch (mode) {
        case 2:
            super.notifyDataSetChanged();
            BookmarkListActivity bookmarkChooser =
                (BookmarkListActivity)activity;
            bookmarkChooser.hasChanges = true;
            bookmarkChooser.runOnUiThread(
                new BookmarkResultRunnable(bookmarkChooser, 2));
            break;
        default:
            super.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Tree mode reports totalItemCount, while getItem and getView read visibleItems by
        // position, so MainActivity must keep the two in step. Bookmark mode treats a null
        // displayedBookmarks as empty.
        switch (mode) {
        case 0:
            MainActivity callback = (MainActivity)activity;
            return callback.totalItemCount;
        case 1:
            return ((MainActivity)activity)
                .entryItems.size();
        default:
            BookmarkListActivity bookmarkChooser =
                (BookmarkListActivity)activity;
            return (null == bookmarkChooser.displayedBookmarks ?
                0 : bookmarkChooser.displayedBookmarks.size());
        }
    }

    @Override
    public Object getItem(int position) {
        switch (mode) {
        case 0:
            MainActivity callback = (MainActivity)activity;
            FileItem entry = (FileItem)callback.visibleItems.
                get(position);
            return entry;
        case 1:
            return ((MainActivity)activity).
                entryItems.get(position);
        default:
            return ((BookmarkListActivity)activity)
                .displayedBookmarks.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // For bookmarks the id is the item's index in the full bookmarks list, not its displayed
        // position. For example, the third displayed bookmark stored at index 7 of bookmarks gets
        // id 7. Positions outside displayedBookmarks give -1, as does an item missing from
        // bookmarks.
        switch (mode) {
        case 0:
            return position;
        case 1:
            return position;
        default:
            BookmarkListActivity bookmarkChooser =
                (BookmarkListActivity)activity;
            if (position >= 0 &&
            position < bookmarkChooser.
            displayedBookmarks.size()) {
                return bookmarkChooser.bookmarks
                    .indexOf(getItem(position));
            }
            return -1;
        }
    }

    @Override
    public View getView(
    int position, View convertView, ViewGroup parent) {
        FileRowHolder holder;
        FileItem entry;
        TextView iconLabel;
        ImageView icon;
        switch (mode) {
        case 0:
            MainActivity callback = (MainActivity)activity;
            // Rows are recycled: a new row is inflated and its child views are cached in a
            // FileRowHolder tag, and a recycled row reuses that tag instead of looking the views
            // up again.
            if (convertView == null) {
                convertView = callback
                    .inflater.inflate(R.layout
                    .mgr_dlg_lv_row_icon, parent, false);
                holder = new FileRowHolder();
                holder.container = convertView
                    .findViewById(R.id.row_indent);
                holder.icon = (ImageView)convertView
                    .findViewById(R.id.entry_icon);
                holder.title = (TextView)convertView
                    .findViewById(R.id.entry_title);
                convertView.setTag(holder);
            }
            else {
                holder = (FileRowHolder)convertView.getTag();
            }
            entry = (FileItem)callback.visibleItems.get(position);
            boolean selected = false;
            int indent = entry.depth;
            // A row is highlighted only when its type matches the current location's type. Entries
            // without path ids compare full paths, and an empty current path never matches.
            // Entries with path ids compare names, ignoring case.
            if (entry.type == callback.currentLocation.type) {
                if (!entry.hasPathIds()) {
                    String path = callback
                        .currentLocation.getPath();
                    selected = (!TextUtils.isEmpty(path) &&
                        path.equals(entry.path));
                }
                else {
                    selected = entry.name.equalsIgnoreCase(
                        callback.currentLocation.getName());
                }
                // The background is reset to 0 in every unselected case because a recycled row may
                // still carry an earlier row's highlight.
                if (selected) {
                    convertView.setBackgroundResource(
                        R.drawable.selected_holo);
                }
                else convertView.setBackgroundResource(0);
            }
            else convertView.setBackgroundResource(0);
            // The indent spacer grows by 30 per depth level; depth 2 gives a width of 60.
            holder.container.getLayoutParams().width =
                (indent * 30);
            // Only top-level rows show the entry's own icon; deeper rows get a state icon chosen
            // below.
            if (0 == indent) {
                holder.icon.setImageResource(
                    entry.iconRes);
            }
            // Browsable entries get an IconClickListener of kind 2 on the icon. Below the top
            // level they show mode_edit when expanded and mode_add when collapsed. Other entries
            // get an unclickable icon and, below the top level, mode_copy.
            if (callback.isBrowsable(entry)) {
                holder.icon.setOnClickListener(
                    new IconClickListener(this, entry, 2));
                if (indent > 0) {
                    if (entry.expanded) {
                        holder.icon.setImageResource(
                            R.drawable.mode_edit);
                    }
                    else holder.icon.setImageResource(
                        R.drawable.mode_add);
                }
            }
            else {
                holder.icon.setClickable(false);
                if (indent > 0) {
                    holder.icon.setImageResource(
                        R.drawable.mode_copy);
                }
            }
            holder.title.setText(
                entry.name);
            // Row width grows with the tree's deepest level. The base w is halfPanelWidth in
            // dialog mode, otherwise the drawer width, or sidePanelWidth when there is no drawer.
            // Each level from px upward adds 30. Example: maxDepth 5, landscape (px 3), w 400
            // gives (5-3+1)*30+400 = 490.
            if (null != convertView.getLayoutParams()) {
                int w, px;
                if (callback.dialogMode) {
                    w = callback.halfPanelWidth;
                    px = 6;
                }
                else {
                    w = (null == callback
                        .drawerLayout ?
                        callback.sidePanelWidth :
                        callback.drawerLayout
                        .getWidth());
                    px = (callback.landscapeMode ?
                        3 : 2);
                }
                if ((callback.maxDepth < px)) {
                    convertView.getLayoutParams().width = w;
                }
                else convertView.getLayoutParams().width =
                    ((callback.maxDepth - px + 1) * 30 + w);
            }
            break;
        case 1:
            callback = (MainActivity)activity;
            // Each entry item is a StorageRoot, and the icon and name come from the FileItem it
            // wraps.
            if (callback.entryItems.size() > position) {
                if (null == convertView) {
                    convertView = callback
                        .inflater.inflate(
                        R.layout.mgr_dlg_list_item_tree_icon,
                        parent, false);
                    IconLabelHolder h = new IconLabelHolder();
                    h.icon = (ImageView)convertView.findViewById(R.id.entry_icon);
                    h.label = (TextView)convertView.findViewById(R.id.entry_title);
                    convertView.setTag(h);
                }
                // The tag is read after both branches, so a recycled row here must have been
                // inflated by this same mode.
                IconLabelHolder holder1 = (IconLabelHolder)convertView.getTag();
                StorageRoot item = (StorageRoot)callback.entryItems.get(position);
                entry = item.entry;
                holder1.icon.setImageResource(entry.iconRes);
                holder1.label.setText(entry.name);
            }
            break;
        default:
            BookmarkListActivity chooser = (BookmarkListActivity)activity;
            if (chooser.displayedBookmarks != null) {
                BookmarkViewHolder holder1;
                if (convertView == null) {
                    holder1 = new BookmarkViewHolder();
                    convertView = chooser.inflater.
                    inflate(R.layout.bookmark_list_view_row, null);
                    holder1.icon = (ImageView)
                        convertView.findViewById(R.id.icon);
                    holder1.nameView = (TextView)
                        convertView.findViewById(R.id.list_item_name);
                    holder1.pathView = (TextView)
                        convertView.findViewById(R.id.list_item_details);
                    convertView.setTag(holder1);
                }
                else {
                    holder1 = (BookmarkViewHolder)convertView.getTag();
                }
                BookmarkEntry item = (BookmarkEntry)chooser.displayedBookmarks.get(position);
                NavLocation b = item.bookmark;
                // This local mode holds the bookmark's location type and hides the adapter's mode
                // field inside this block.
                int mode = b.type;
                String path = b.path;
                // A bookmark without a stored path gets one rebuilt from its segments, skipping
                // segments[0]; segments {a, b, c} give "/b/c".
                if (TextUtils.isEmpty(path) && null != b.segments) {
                    StringBuilder sb = new StringBuilder();
                    for (int i=1; i<b.segments.length; ++i) {
                        sb.append("/").append(b.segments[i]);
                    }
                    path = sb.toString();
                }
                iconLabel = holder1.nameView;
                icon = holder1.icon;
                TextView detail = holder1.pathView;
                // The icon defaults to device_folder, and location types 3, 4 and 5 switch it to
                // device_usb, network and box.
                int resId = R.drawable.device_folder;
                switch (mode) {
                case 3:
                    resId = R.drawable.device_usb;
                    break;
                case 4:
                    resId = R.drawable.network;
                    break;
                case 5:
                    resId = R.drawable.box;
                }
                icon.setImageResource(resId);
                iconLabel.setText(item.name);
                detail.setText(path);
            }
            break;
        }
        return convertView;
    }

}
