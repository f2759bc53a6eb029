/*
 * Handles clicks in the bookmark list's dialogs, with the behaviour fixed by the action given at
 * construction. Action 0 is the per-entry menu (edit or remove), 1 copies the edit dialog's text
 * into the selected entry, and 2 saves the displayed list on a BookmarkSaver thread. Any other
 * value discards edits by rebuilding the list from Utils.bookmarks. Every branch reads and writes
 * the BookmarkListActivity's public fields, so selectedIndex must already point at the entry the
 * menu or edit dialog was opened for.
 */
package app.bookmark;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

import net.pelneza.filemanagerex.Utils;
import net.pelneza.filemanagerex.bookmark.BookmarkListActivity;

final public class BookmarkActionListener implements DialogInterface.OnClickListener {

    /** The private constant for the mode of operation. */
    public final int action;

    /** Reference to the calling {@link BookmarkListActivity}. */
    public final BookmarkListActivity activity;

    /**
     * Creates a new handler for the associated {@link BookmarkListActivity}.
     */
    public BookmarkActionListener(BookmarkListActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                // Menu of a single entry
                switch (which) {
                    case 0: {
                        // Edit
                        final BookmarkListActivity activity = this.activity;
                        BookmarkEntry entry = (BookmarkEntry)
                                activity.bookmarkAdapter.getItem(activity.selectedIndex);
                        activity.initialTitle = entry.name;
                        activity.initialDescription = entry.bookmark.path;
                        // Dialog 103 is shown before its fields are read, because titleEditText,
                        // descriptionEditText and editDialog are taken from the activity
                        // afterwards; if any of them is still null, no watchers are added.
                        activity.showDialog(103);
                        // Attach TextWatcher to the input fields
                        final EditText titleEdit = activity.titleEditText;
                        final EditText descEdit = activity.descriptionEditText;
                        final AlertDialog dialog1 = activity.editDialog;
                        if (titleEdit != null && descEdit != null && dialog1 != null) {
                            final String titleString = titleEdit.getText().toString();
                            final String descriptionString = descEdit.getText().toString();
                            final Button positiveButton = dialog1.getButton(DialogInterface.BUTTON_POSITIVE);
                            // The save button starts disabled and the title, path and bad-path
                            // flags are cleared, so both watchers start from an unchanged state
                            // with the dialog's current texts as their reference.
                            positiveButton.setEnabled(false);
                            activity.titleChanged = activity.pathChanged = activity.badPath = false;
                            // The two BookmarkFieldWatcher constructors are told apart by argument
                            // order: the text before the button for the title field, and the
                            // button before the text for the path field.
                            titleEdit.addTextChangedListener(
                                    new BookmarkFieldWatcher(activity, titleString, positiveButton));
                            descEdit.addTextChangedListener(
                                    new BookmarkFieldWatcher(activity, positiveButton, descriptionString));
                        }
                        break;
                    }
                    case 1: {
                        // Remove from list
                        final BookmarkListActivity activity = this.activity;
                        // The entry is removed from displayedBookmarks only, at selectedIndex, and
                        // the adapter then redraws the list.
                        activity.displayedBookmarks.remove(activity.selectedIndex);
                        activity.bookmarkAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            case 1: {
                // Apply the edited values to the selected entry
                final BookmarkListActivity activity = this.activity;
                BookmarkEntry entry = (BookmarkEntry)
                        activity.bookmarkAdapter.getItem(activity.selectedIndex);
                entry.name = activity.titleEditText.getText().toString();
                // The path field is copied back only when the entry already has a non-empty path,
                // so an entry whose path is "" keeps "" whatever was typed, while its name still
                // changes.
                if (!TextUtils.isEmpty(entry.bookmark.path)) {
                    entry.bookmark.path =
                            activity.descriptionEditText.getText().toString();
                }
                activity.bookmarkAdapter.notifyDataSetChanged();
                break;
            }
            case 2: {
                // Save the changes
                final BookmarkListActivity activity = this.activity;
                activity.showProgress(true);
                // Progress is shown before the thread starts. The runnable with mode 0 clears
                // hasChanges, shows the success toast and finishes the activity; the one with mode
                // 1 hides progress and shows the error toast.
                new BookmarkSaver(activity, activity.displayedBookmarks,
                        new BookmarkResultRunnable(activity, 0), new BookmarkResultRunnable(activity, 1)).start();
                break;
            }
            default: {
                // Discard Changes
                final BookmarkListActivity activity = this.activity;
                activity.hasChanges = false;
                activity.displayedBookmarks.clear();
                activity.displayedBookmarks = null;
                activity.bookmarks = null;
                // The displayed list is a fresh copy of the loaded list, so later edits never
                // touch Utils.bookmarks itself.
                activity.bookmarks = Utils.bookmarks;
                activity.displayedBookmarks = new ArrayList<>(activity.bookmarks);
                // listView gets the new list before notifyDataSetChanged, so the redraw shows the
                // reloaded entries.
                activity.listView.setList(activity.displayedBookmarks);
                activity.bookmarkAdapter.notifyDataSetChanged();
                activity.hasChanges = false;
                // With hasChanges false, updateButtonStates refreshes the buttons for an unchanged
                // list.
                activity.updateButtonStates();
            }
        }
    }
}
