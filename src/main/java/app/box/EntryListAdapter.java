/*
 * Supplies list rows from state that lives in a MainTvActivity, which the adapter reads on every
 * call rather than copying. In mode 0 the count comes from totalRows and the rows from
 * visibleRows, so the activity must keep those two in step; any other mode reads the entries list
 * and shows each root's icon and name. Tree rows get an indent of 30 per depth level, a highlight
 * when they match the activity's currentPath, and a row width that grows with maxDepth.
 */
package app.box;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.pelneza.filemanagerex.MainTvActivity;
import net.pelneza.filemanagerex.R;

/**
 * The TV's lists: mode 0 the storage tree (roots, expanded folders, bookmarks), mode 1 the
 * storage roots of the chooser dialog.
 */
public final class EntryListAdapter extends BaseAdapter {

    public final MainTvActivity activity;
    public final int mode;

    public EntryListAdapter(MainTvActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // Mode 0 takes its count from the totalRows field while getItem and getView index
        // visibleRows, so every position below totalRows must exist in visibleRows.
        return mode == 0 ? activity.totalRows : activity.entries.size();
    }

    @Override
    public Object getItem(int position) {
        return mode == 0 ? activity.visibleRows.get(position) : activity.entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainTvActivity a = activity;
        // Every mode other than 0 uses the tree-icon layout and sets only the icon and name, with
        // no highlight, indent or width change.
        if (mode != 0) {
            if (convertView == null) {
                convertView = a.inflater.inflate(R.layout.mgr_dlg_list_item_tree_icon, parent, false);
            }
            FileItem root = a.entries.get(position).entry;
            ((ImageView) convertView.findViewById(R.id.entry_icon)).setImageResource(root.iconRes);
            ((TextView) convertView.findViewById(R.id.entry_title)).setText(root.name);
            return convertView;
        }
        if (convertView == null) {
            convertView = a.inflater.inflate(R.layout.mgr_dlg_lv_row_icon, parent, false);
        }
        FileItem entry = a.visibleRows.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.entry_icon);
        // The row of the current folder is highlighted: by path, or by name for id-based entries.
        boolean selected = false;
        // Rows of another storage type are never highlighted. For path-based entries an empty
        // current path matches nothing. Id-based entries compare names ignoring case, so two
        // folders with the same name are both highlighted.
        if (entry.type == a.currentPath.type) {
            if (!entry.hasPathIds()) {
                String path = a.currentPath.getPath();
                selected = !TextUtils.isEmpty(path) && path.equals(entry.path);
            } else {
                selected = entry.name.equalsIgnoreCase(a.currentPath.getName());
            }
        }
        // The background is reset to 0 when not selected, because a recycled view may still carry
        // the highlight of another row.
        convertView.setBackgroundResource(selected ? R.drawable.selected_holo : 0);
        int depth = entry.depth;
        // The indent spacer is 30 per level, so depth 2 gives a width of 60.
        convertView.findViewById(R.id.row_indent).getLayoutParams().width = depth * 30;
        // Roots show their own icon. Deeper rows show one of three mode drawables, chosen by
        // isEditableEntry and the expanded flag.
        if (depth == 0) {
            icon.setImageResource(entry.iconRes);
        } else if (a.isEditableEntry(entry)) {
            icon.setImageResource(entry.expanded ? R.drawable.mode_edit : R.drawable.mode_add);
        } else {
            icon.setImageResource(R.drawable.mode_copy);
        }
        ((TextView) convertView.findViewById(R.id.entry_title)).setText(entry.name);
        // Deep trees widen the rows so that the list scrolls sideways.
        if (convertView.getLayoutParams() != null) {
            boolean inDialog = a.folderPickerDialog != null;
            int width = inDialog ? a.halfWidth : a.quarterWidth;
            int levels = inDialog ? 6 : 2;
            // Outside the dialog with maxDepth 4: 4 is not below 2, so the width is (4 - 2 + 1) *
            // 30 + quarterWidth = 90 + quarterWidth. With maxDepth 1 the row is just quarterWidth.
            convertView.getLayoutParams().width = a.maxDepth < levels ? width : (a.maxDepth - levels + 1) * 30 + width;
        }
        return convertView;
    }
}
