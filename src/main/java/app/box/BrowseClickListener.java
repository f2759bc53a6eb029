/*
 * Handles a tap on a row of the folder browser in SettingsActivity. It moves holder.data, the
 * current path, into the tapped folder or up to its parent, and replaces activity.files with that
 * folder's filtered listing. It then updates the path label and refreshes the adapter.
 */
package app.box;

import android.view.View;

import java.io.File;

import net.pelneza.filemanagerex.SettingsActivity;

public final class BrowseClickListener implements View.OnClickListener {

    public final FileListAdapter holder;
    public final int position;
    
    public BrowseClickListener(final FileListAdapter holder, final int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(final View v) {
        final SettingsActivity activity = (SettingsActivity) holder.activity;
        // At the root there is no parent row, so position indexes activity.files directly;
        // anywhere else, row 0 means go up one level.
        if (((String) holder.data).equals(SettingsFragment.rootPath)) {
            holder.data = activity.files[position].getAbsolutePath();
            activity.files = activity.files[position].listFiles(activity.fileFilter);
        } else if (position == 0) {
            final File parent = new File((String) holder.data).getParentFile();
            holder.data = parent.getAbsolutePath();
            activity.files = parent.listFiles(activity.fileFilter);
        } else {
            // The first row is the parent entry, so shift by one.
            holder.data = activity.files[(position - 1)].getAbsolutePath();
            activity.files = activity.files[(position - 1)].listFiles(activity.fileFilter);
        }
        activity.pathView.setText((String) holder.data);
        holder.notifyDataSetChanged();
    }

}
