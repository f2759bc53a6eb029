/*
 * Runs the contextual action bar for the file screens; the variant chooses the menu and the
 * activity class that the stored Activity is cast to, so a variant that does not match the
 * activity fails with ClassCastException. onCreateActionMode inflates the menu, and
 * onPrepareActionMode hides items by selection count and location type. onActionItemClicked turns
 * items into clipboard state, dialogs or background tasks on the activity. onDestroyActionMode
 * clears the selection, or for the picker ends the activity.
 */
package app.box;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.pelneza.filemanagerex.MainActivity;
import net.pelneza.filemanagerex.MainTvActivity;
import net.pelneza.filemanagerex.NavLocation;
import net.pelneza.filemanagerex.R;
import net.pelneza.filemanagerex.Utils;

/**
 * The action mode of both screens: variant 0 the phone's multi-select, 1 the phone's picker
 * (GET_CONTENT / PICK), 2 the TV's multi-select.
 */
public final class ActionModeCallback implements ActionMode.Callback {

    public final Activity activity;
    /**
     * 0 and 1 require a MainActivity, any other value a MainTvActivity.
     */
    public final int variant;

    public ActionModeCallback(Activity activity, int variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Variants 0 and 2 share one menu, so onPrepareActionMode adjusts the same item ids for
        // both.
        mode.getMenuInflater().inflate(variant == 1 ? R.menu.picker_actions : R.menu.selection_actions, menu);
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // For the picker only the title is refreshed, and no item visibility is changed.
        if (variant == 1) {
            ((MainActivity) activity).updateActionModeTitle();
            return true;
        }
        int count, type;
        if (variant == 0) {
            MainActivity a = (MainActivity) activity;
            count = a.selectedCount;
            type = a.currentLocation.type;
            a.updateSelectionTitle();
        } else {
            MainTvActivity a = (MainTvActivity) activity;
            count = a.selectedCount;
            type = a.currentPath.type;
            a.updateSelectionTitle();
        }
        // Rename and details read the one selected row; zip writes local or document-tree files;
        // share links exist for cloud entries only.
        menu.findItem(R.id.action_rename).setVisible(count == 1);
        menu.findItem(R.id.action_details).setVisible(count == 1);
        // With two rows checked, rename and details are hidden; a location type of 0 or 1 shows
        // zip and hides share link, and 2 or above does the reverse.
        menu.findItem(R.id.action_zip).setVisible(type < 2);
        menu.findItem(R.id.action_share_link).setVisible(type >= 2);
        return true;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int id = item.getItemId();
        if (variant == 1) {
            if (id == R.id.action_pick) {
                pick((MainActivity) activity);
            } else if (id == R.id.action_storage) {
                // The action mode covers the action bar's location list; this picks a storage root.
                activity.showDialog(416);
            } else {
                return false;
            }
            return true;
        }
        if (id == R.id.action_copy || id == R.id.action_cut) {
            // The clipboard mode is 502 for copy and 503 for cut, and the selection is gathered
            // before selection mode is left.
            int clipboard = id == R.id.action_copy ? 502 : 503;
            if (variant == 0) {
                MainActivity a = (MainActivity) activity;
                a.clipboardMode = clipboard;
                a.collectSelected();
                a.exitSelection();
            } else {
                MainTvActivity a = (MainTvActivity) activity;
                a.operationState = clipboard;
                a.buildSelectedPaths();
                a.exitSelectionMode();
            }
        } else if (id == R.id.action_rename || id == R.id.action_zip) {
            // both dialogs check the typed name as it changes (403 rename, 404 zip)
            int dialog = id == R.id.action_rename ? 403 : 404;
            // The dialog is shown before the name watcher is attached, and the watcher gets the
            // same id, 403 or 404.
            activity.showDialog(dialog);
            if (variant == 0) {
                MainActivity a = (MainActivity) activity;
                a.watchNameInput(a.nameEditor, dialog, a.nameDialog, a.pendingName);
            } else {
                MainTvActivity a = (MainTvActivity) activity;
                a.bindNameValidator(a.nameEdit, dialog, a.inputDialog, a.pendingName);
            }
        } else if (id == R.id.action_details) {
            activity.showDialog(408);
        } else if (id == R.id.action_delete) {
            activity.showDialog(409);
        } else if (id == R.id.action_share_link) {
            shareLinks();
        } else if (id == R.id.action_select_all) {
            if (variant == 0) {
                MainActivity a = (MainActivity) activity;
                a.selectAllBox.setChecked(true);
                // The box is checked first and a click is then replayed through the screen's own
                // click listener, so select-all takes the same path as tapping the checkbox.
                new ViewActionListener(a, 3).onClick(a.selectAllBox);
            } else {
                MainTvActivity a = (MainTvActivity) activity;
                a.selectAllBox.setChecked(true);
                new MainTvClickListener(a, 2).onClick(a.selectAllBox);
            }
        } else {
            return false;
        }
        return true;
    }

    // Collects the checked cloud entries; FileUrlTask answers with message 213 (share chooser).
    public final void shareLinks() {
        List entries;
        HashMap checked;
        if (variant == 0) {
            MainActivity a = (MainActivity) activity;
            entries = a.displayItems;
            checked = a.selectionMap;
        } else {
            MainTvActivity a = (MainTvActivity) activity;
            entries = a.visibleItems;
            checked = a.checkedState;
        }
        ArrayList items = new ArrayList();
        // Holds the type of the last checked entry in list order; if the checked entries have
        // types 2 then 3, progress is shown for type 3.
        int type = 0;
        for (FileItem entry : (List<FileItem>) entries) {
            // Boolean.TRUE.equals treats an id that is missing from the map, or mapped to null or
            // false, as unchecked.
            if (Boolean.TRUE.equals(checked.get(entry.id))) {
                items.add(entry);
                type = entry.type;
            }
        }
        // The task sends nothing for an empty list, so no progress is shown for one.
        if (items.isEmpty()) {
            return;
        }
        if (variant == 0) {
            MainActivity a = (MainActivity) activity;
            // Progress is shown before the task thread starts, and the result comes back through
            // the activity's handler.
            a.showProgress(type, true);
            new FileUrlTask(items, a.uiHandler).start();
        } else {
            MainTvActivity a = (MainTvActivity) activity;
            a.showProgress(type, true);
            new FileUrlTask(items, a.handler).start();
        }
    }

    // Hands the picked file (or, for a folder picker, the picked or current folder) to the caller.
    public final void pick(MainActivity a) {
        FileItem item = a.selectedItem;
        Uri uri;
        if (item != null) {
            // A type 1 entry with segments yields the uri of its last segment; anything else gets
            // a share uri built from its path.
            uri = item.type == 1 && item.segments != null ? item.lastSegment().uri : Utils.getShareUri(a, item.path);
        } else if (a.uiMode == 305 && !NavLocation.isEmpty(a.currentLocation)) {
            NavLocation location = a.currentLocation;
            uri = location.type == 1 && location.node != null ? location.node.uri : Utils.getShareUri(a, location.path);
        } else {
            return;
        }
        Intent intent = new Intent();
        intent.setData(uri);
        // The receiving app gets read and write access to the uri, and the result is set before
        // finish so that it is delivered.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        a.setResult(Activity.RESULT_OK, intent);
        a.finish();
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        if (variant == 0 || variant == 1) {
            MainActivity a = (MainActivity) activity;
            a.actionMode = null;
            if (variant == 1) {
                // Leaving the picker's action mode leaves the picker; the result stays CANCELED.
                if (!a.isFinishing()) {
                    a.finish();
                }
                return;
            }
            // Only state 303 is reset to 301; other ui modes are left as they are.
            if (a.uiMode == 303) {
                a.uiMode = 301;
            }
            a.selectionMap.clear();
            a.selectAllBox.setChecked(false);
            // The adapter is refreshed so that rows lose their checked look once the map is
            // cleared.
            a.fileGridAdapter.notifyDataSetChanged();
        } else {
            MainTvActivity a = (MainTvActivity) activity;
            a.actionMode = null;
            if (a.uiState == 303) {
                a.uiState = 301;
            }
            a.checkedState.clear();
            a.selectAllBox.setChecked(false);
            a.listAdapter.notifyDataSetChanged();
        }
    }
}
