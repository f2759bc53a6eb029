/*
 * Runs one step on the BookmarkListActivity after a bookmark save, with the mode fixed at
 * construction: 0 for success, 1 for failure, and any other value only refreshes the buttons.
 */
package app.bookmark;

import android.view.View;
import android.widget.Toast;

import net.pelneza.filemanagerex.R;
import net.pelneza.filemanagerex.bookmark.BookmarkListActivity;

final public class BookmarkResultRunnable implements Runnable {

    /** The private constant for the mode of operation. */
    public final int mode;

    /** Reference to the calling {@link BookmarkListActivity}. */
    public final BookmarkListActivity activity;

    /**
     * Creates a new handler for the associated {@link BookmarkListActivity}.
     */
    public BookmarkResultRunnable(BookmarkListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                final BookmarkListActivity activity = this.activity;
                // hasChanges is cleared before updateButtonStates so the buttons match the saved
                // list; then progress is hidden and the success toast is shown.
                activity.hasChanges = false;
                activity.updateButtonStates();
                activity.showProgress(false);
                Toast.makeText(activity, R.string.toast_save_success, Toast.LENGTH_SHORT).show();
                // An empty list hides the list view and shows emptyView before finish() is called.
                if (activity.displayedBookmarks.isEmpty()) {
                    activity.findViewById(R.id.list).setVisibility(View.INVISIBLE);
                    activity.emptyView.setVisibility(View.VISIBLE);
                }
                activity.finish();
                break;
            }
            case 1: {
                final BookmarkListActivity activity = this.activity;
                // On failure hasChanges stays set, so the unsaved edits remain and the buttons are
                // not refreshed.
                activity.showProgress(false);
                Toast.makeText(activity, R.string.toast_save_error, Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                final BookmarkListActivity activity = this.activity;
                activity.updateButtonStates();
            }
        }
    }
}
