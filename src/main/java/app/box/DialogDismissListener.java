/*
 * Cleans up activity state when a managed dialog is dismissed. Mode picks the activity: 0 is
 * MainActivity, 1 is MainTvActivity, 2 is SettingsActivity, and any other value is
 * BookmarkListActivity. requestCode is the dialog id given to removeDialog, so the next showDialog
 * with that id builds a new dialog instead of reusing the cached one. After that, the dialog id
 * decides what else is cleared. 408 stops detail collection and resets the detail fields, 414
 * drops the chosen items, and 406 clears the location dialog's views and may refresh the list.
 */
package app.box;

import android.app.Activity;
import android.content.DialogInterface;

import net.pelneza.filemanagerex.MainActivity;
import net.pelneza.filemanagerex.MainTvActivity;
import net.pelneza.filemanagerex.SettingsActivity;
import net.pelneza.filemanagerex.bookmark.BookmarkListActivity;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final Activity activity;

    public final int requestCode;

    public DialogDismissListener(Activity activity, int requestCode, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (mode) {
            case 0:
                MainActivity fileActivity = (MainActivity) activity;
                // The dialog is released first, and then the state it used is cleared.
                fileActivity.removeDialog(requestCode);
                switch (requestCode) {
                    case 408:
                        InfoCollectorThread fileTask = fileActivity.infoTask;
                        if (fileTask != null) {
                            // The info thread is flagged as cancelled and detached from the
                            // activity, so the next details dialog needs a new task.
                            fileTask.cancelled = true;
                            fileActivity.infoTask = null;
                        }
                        // -1 and null are the reset values for the detail fields.
                        fileActivity.fillDetailField(-1, -1, null, -1L);
                        fileActivity.previewView = null;
                        return;
                    case 414:
                        fileActivity.dialogChoices = null;
                        fileActivity.mediaEntries = null;
                        return;
                    default:
                        // Codes other than 408, 414 and 406 need nothing beyond removeDialog.
                        switch (requestCode) {
                            case 406:
                                fileActivity.dialogListView = null;
                                fileActivity.dialogPathView = null;
                                fileActivity.dialogMode = false;
                                // The list is rebuilt only when no progress dialog is open.
                                // ProgressDialogButtonListener nulls progressDialog before it
                                // reopens 406, so this refresh runs after a hidden extraction.
                                if (fileActivity.progressDialog == null) {
                                    fileActivity.refreshCloudEntries(702);
                                    fileActivity.rebuildEntryList();
                                }
                                return;
                            default:
                                return;
                        }
                }
            // Mirrors case 0 under the TV activity's field names. It also clears the search popup
            // for dialog 400.
            case 1:
                MainTvActivity tvActivity = (MainTvActivity) activity;
                tvActivity.removeDialog(requestCode);
                switch (requestCode) {
                    case 408:
                        InfoCollectorThread thumbTask = tvActivity.infoTask;
                        if (thumbTask != null) {
                            thumbTask.cancelled = true;
                            tvActivity.infoTask = null;
                        }
                        tvActivity.setDetailValue(-1, -1, null, -1L);
                        tvActivity.detailView = null;
                        return;
                    case 414:
                        tvActivity.dialogItems = null;
                        tvActivity.pendingFiles = null;
                        return;
                    default:
                        switch (requestCode) {
                            case 400:
                                tvActivity.searchPopup = null;
                                return;
                            case 406:
                                tvActivity.dialogListView = null;
                                tvActivity.pathText = null;
                                tvActivity.bookmarkDialogOpen = false;
                                if (tvActivity.searchProgress == null) {
                                    tvActivity.addRootsPlaceholder(702);
                                    tvActivity.addBookmarkEntries();
                                }
                                return;
                            default:
                                return;
                        }
                }
            case 2:
                SettingsActivity settingsActivity = (SettingsActivity) activity;
                // Settings drops its file-picker state for every dialog id, before the dialog is
                // removed.
                settingsActivity.fileFilter = null;
                settingsActivity.files = null;
                settingsActivity.fileAdapter = null;
                settingsActivity.pathView = null;
                settingsActivity.listView = null;
                settingsActivity.removeDialog(requestCode);
                return;
            default:
                // The bookmark list keeps no per-dialog state, so only the dialog is released.
                BookmarkListActivity bookmarkActivity = (BookmarkListActivity) activity;
                bookmarkActivity.removeDialog(requestCode);
                return;
        }
    }
}
