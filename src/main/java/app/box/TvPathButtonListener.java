/*
 * Same shape as PathButtonListener but for MainTvActivity: the constructor stores the activity,
 * the location and a mode, and a click calls navigateTo on the stored activity.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import android.view.View;

import net.pelneza.filemanagerex.MainTvActivity;

/**
 * Click handler that opens the given entry in the host activity.
 */
public final class TvPathButtonListener implements View.OnClickListener {

    public final MainTvActivity activity;
    public final NavLocation item;
    public final int mode;

    /**
     * Nothing is checked here; a null activity only shows up when the first click calls
     * navigateTo.
     */
    public TvPathButtonListener(MainTvActivity hostActivity, NavLocation entry, int mode) {
        this.mode = mode;
        activity = hostActivity;
        item = entry;
    }

    /**
     * Every mode navigates to the entry in the same way, passing true; the mode field has no
     * effect on what this method does.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (mode != 0) {
            activity.navigateTo(item, true);
            return;
        }
        activity.navigateTo(item, true);
    }
}
