/*
 * Guards the two text fields of the bookmark edit dialog; the constructor's parameter order picks
 * mode 0 for the name field or mode 1 for the path field. Both watchers write into flags on the
 * shared activity (titleChanged, pathChanged, badPath), and each recomputes the confirm button
 * from the flags of both fields, so the button reflects whichever field changed last. Mode 1 also
 * refuses characters not allowed in file names, and every edit in either mode has its line breaks
 * removed afterwards.
 */
package app.bookmark;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import net.pelneza.filemanagerex.bookmark.BookmarkListActivity;

/**
 * Watches an input field of the bookmark edit dialog, removes line breaks and
 * enables or disables the confirm {@link Button} depending on the input.
 */
public final class BookmarkFieldWatcher implements TextWatcher {

    /** The {@link String} representation of the object to be modified. */
    public final String originalName;

    /** The {@link Button} that has to be activated or deactivated based on the input. */
    public final Button button;

    /** Reference to the calling {@link BookmarkListActivity}. */
    public final BookmarkListActivity activity;

    /**
     * The private constant for the mode of operation.
     * <p>
     * 0 watches the name field; 1 watches the second field and also rejects
     * characters that are not allowed in file names.
     */
    public final int mode;

    /**
     * Creates a new {@link TextWatcher} reference for the given objects.
     *
     * @param activity the calling {@link BookmarkListActivity}
     * @param originalName the initial name to watch
     * @param button the {@link Button} that needs to be reconsidered
     */
    public BookmarkFieldWatcher(BookmarkListActivity activity, Button button, String originalName) {
        // Mode 1: the Button-then-String order marks the second field of the edit dialog.
        mode = 1;
        this.activity = activity;
        this.button = button;
        this.originalName = originalName;
    }

    /**
     * Creates a new callback for the given objects that enables the button once the
     * text differs from the initial name.
     *
     * @param activity the calling {@link BookmarkListActivity}
     * @param originalName the initial name to watch
     * @param button the {@link Button} that needs to be reconsidered
     */
    public BookmarkFieldWatcher(BookmarkListActivity activity, String originalName, Button button) {
        // Mode 0: the String-then-Button order marks the name field.
        mode = 0;
        this.activity = activity;
        this.originalName = originalName;
        this.button = button;
    }

    private void ignoreChangeFirst(CharSequence cs, int start, int before, int count) {

    }

    private void ignoreChangeSecond(CharSequence cs, int start, int before, int count) {

    }

    /**
     * Neither mode acts before a change; both helpers are empty.
     */
    public void beforeTextChanged(CharSequence cs, int start, int before, int count) {
        // The constructors only ever set 0 or 1, so the empty default branch is not reached.
        switch (mode) {
            case 0:
                ignoreChangeFirst(cs, start, before, count);
                return;
            case 1:
                ignoreChangeSecond(cs, start, before, count);
                return;
            default:
        }
    }

    /**
     * Runs after each edit to recompute one field's flag and the button state; mode 0 only tracks
     * the name, while mode 1 validates the characters first.
     */
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
        switch (mode) {
            case 0: {
                final BookmarkListActivity activity = this.activity;
                // The whole field content is compared each time, not just the range given by start
                // and count.
                final String string = cs.toString();
                // True only for non-empty text that differs from the original ignoring case. With
                // original "Docs", typing "docs" gives false.
                activity.titleChanged = !(string.equals("") || string.equalsIgnoreCase(originalName));
                // Each field sets its own flag, so the button is enabled if either field holds a
                // valid change and the second field holds no forbidden character.
                button.setEnabled((activity.titleChanged || activity.pathChanged) && !activity.badPath);
                break;
            }
            case 1: {
                // A forbidden character disables the button and marks the field bad, so the name
                // field's watcher keeps it disabled; pathChanged keeps its previous value.
                int l = cs.length();
                // Scans every character and stops at the first forbidden one; '\37' is octal 31,
                // so all control characters 0 to 31 are refused too. For "a?b" the loop stops at
                // index 1.
                for (int i = 0; i < l; i++) {
                    char c = cs.charAt(i);
                    // Characters that are not allowed in file names
                    if (c <= '\37' || c == '"' || c == '\\' || c == '|' || c == '*' ||
                            c == '?' || c == '%' || c == '<' || c == '>') {
                        button.setEnabled(false);
                        this.activity.badPath = true;
                        return;
                    }
                }
                // Reached only when no forbidden character was found, so badPath is cleared before
                // pathChanged is recomputed from the text.
                this.activity.badPath = false;
                final BookmarkListActivity activity = this.activity;
                final String string = cs.toString();
                // pathChanged here records whether the second field has changed.
                activity.pathChanged = !(string.equals("") || string.equalsIgnoreCase(originalName));
                // badPath was just cleared, so unlike mode 0 this check needs only the two change
                // flags; with original "/sdcard" and text "/SDCARD", pathChanged is false and the
                // button follows titleChanged.
                button.setEnabled(activity.titleChanged || activity.pathChanged);
                break;
            }
            default:
        }
    }

    public void afterTextChanged(Editable e) {
        switch (mode) {
            case 0:
            case 1:
                // Strips line breaks so a typed or pasted newline never ends up in a name or path.
                for (int i = 0; i < e.length(); i++) {
                    if (e.charAt(i) == '\n') {
                        // Deleting from the Editable inside afterTextChanged notifies the attached
                        // watchers again, so onTextChanged recomputes the flags on the text
                        // without the removed newline.
                        e.delete(i, i + 1);
                    }
                }
                break;
            default:
        }
    }
}
