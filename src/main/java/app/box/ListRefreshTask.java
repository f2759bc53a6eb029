/*
 * Runs one of two UI jobs on a MainActivity, chosen by mode: refreshing the file list layout, or
 * hiding the ad container.
 */
package app.box;

import android.view.View;

import net.pelneza.filemanagerex.MainActivity;

public final class ListRefreshTask implements Runnable {

    public final int mode;
    public final MainActivity activity;

    public ListRefreshTask(MainActivity masterRef, int delegate) {
        mode = delegate;
        activity = masterRef;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                MainActivity mainActivity = activity;
                // When layoutColumns returns false nothing else is updated; postConfigRefresh is
                // posted to run after 100 ms instead.
                if (!mainActivity.layoutColumns()) {
                    mainActivity.uiHandler.postDelayed(mainActivity.postConfigRefresh, 100);
                } else {
                    mainActivity.updateEmptyView();
                    mainActivity.handleListStyle(true);
                    mainActivity.setupViewModeToggles();
                    if (mainActivity.buildPathButtons(mainActivity.currentLocation)) {
                        mainActivity.fileGridAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                // Any other mode hides the ad container, animating with fadeSlideAnimation only
                // when it was not already gone, so repeated runs do not replay the animation.
                if (activity.adContainer.getVisibility() != View.GONE) {
                    activity.adContainer.startAnimation(activity.fadeSlideAnimation);
                    activity.adContainer.setVisibility(View.GONE);
                }
                break;
        }
    }
}
