/*
 * Handles each global layout pass of an activity's view tree, choosing the work by mode. Mode 0
 * hands the pass to MainActivity.applyWindowInsets. Any other mode treats the activity as a
 * BookmarkListActivity and, on API 35 and above, moves the content view's margins so it sits below
 * the action bar and clear of the navigation bar. The mode decides the cast, so an activity that
 * does not match its mode throws ClassCastException. New margins are compared with the old ones
 * before they are applied, because applying them starts another layout pass.
 */
package app.box;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import net.pelneza.filemanagerex.MainActivity;
import net.pelneza.filemanagerex.R;
import net.pelneza.filemanagerex.Utils;
import net.pelneza.filemanagerex.bookmark.BookmarkListActivity;

public final class ActivityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * 0 selects the MainActivity path; every other value selects the BookmarkListActivity path.
     */
    public final int mode;
    public final Activity activity;

    public ActivityLayoutListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        switch (mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.applyWindowInsets();
                return;
            default:
                BookmarkListActivity bookmarkActivity = (BookmarkListActivity) activity;
                // Below API 35 nothing is changed, and the layout keeps whatever margins it
                // already has.
                if (Build.VERSION.SDK_INT >= 35) {
                    View rootView = bookmarkActivity.findViewById(R.id.content);
                    if (rootView != null) {
                        // Assumes the content view's parent gives it margin layout params; other
                        // params types would fail this cast.
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                        // Snapshot in the order top, right, bottom, which the comparison before
                        // setLayoutParams checks index by index.
                        int[] oldMargins = {params.topMargin, params.rightMargin, params.bottomMargin};
                        ActionBar bar = bookmarkActivity.actionBar;
                        if (bar != null) {
                            int height = bar.getHeight();
                            // Before the bar is measured its height is 0, so the previous top
                            // margin is kept rather than set to zero.
                            if (height > 0) {
                                params.topMargin = height;
                            }
                        }
                        ContentResolver resolver = bookmarkActivity.getContentResolver();
                        // A missing setting reads as 0, which counts as button navigation and
                        // takes the else branch.
                        int navMode = Settings.Secure.getInt(resolver, "navigation_mode", 0);
                        // 2 = gesture navigation
                        if (navMode == 2) {
                            params.rightMargin = 0;
                            float density = bookmarkActivity.getResources().getDisplayMetrics().density;
                            // The bottom gap is 20 dp in pixels, for example 40 px at density 2.0.
                            params.bottomMargin = (int) (20.0f * density);
                        } else {
                            Resources resources = bookmarkActivity.getResources();
                            // getIdentifier returns 0 when the dimension isn't found, and then the
                            // right and bottom margins keep their old values.
                            int barHeight = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                            if (barHeight > 0) {
                                int size = resources.getDimensionPixelSize(barHeight);
                                boolean enabled = Utils.isTablet;
                                // When Utils.isTablet is true, the bar is treated as bottom-mounted
                                // in any orientation. Orientation 1 is ORIENTATION_PORTRAIT.
                                boolean portrait = enabled || bookmarkActivity.getResources().getConfiguration().orientation == 1;
                                if (portrait) {
                                    params.rightMargin = 0;
                                    // Portrait, or any tablet: the bar's height becomes the bottom
                                    // margin, and the right margin is cleared.
                                    params.bottomMargin = size;
                                } else {
                                    // Phone in landscape: the bar is treated as sitting on the
                                    // right, so its size goes to the right margin.
                                    params.rightMargin = size;
                                    params.bottomMargin = 0;
                                }
                            }
                        }
                        // Setting the params requests another layout, which calls this listener
                        // again: only changed margins are set, or that would go on forever.
                        if (oldMargins[0] != params.topMargin || oldMargins[1] != params.rightMargin || oldMargins[2] != params.bottomMargin) {
                            rootView.setLayoutParams(params);
                        }
                    }
                }
                return;
        }
    }
}
