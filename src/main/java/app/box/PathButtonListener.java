/*
 * Click listener for a path button: it sends the activity to a location captured at build time,
 * and every click calls navigateTo on that activity with the location and true.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import android.view.View;

import net.pelneza.filemanagerex.MainActivity;

/**
 * Both modes call navigateTo(target, true), so mode does not change what a click does.
 */
public final class PathButtonListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    /**
     * Held by reference, so if the NavLocation's fields change after construction, the next click
     * uses the changed values.
     */
    public final NavLocation target;

    /**
     * target is fixed when the listener is built. A click always goes to that location, even if
     * the activity has moved elsewhere since.
     */
    public PathButtonListener(MainActivity activity, NavLocation target, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                MainActivity mainActivity = activity;
                mainActivity.navigateTo(this.target, true);
                return;
            default:
                MainActivity sidebarActivity = activity;
                sidebarActivity.navigateTo(this.target, true);
                return;
        }
    }
}
