/*
 * Validates a name typed into an editable text field and enables the given button only while the
 * name is usable. The mode field picks the host: 0 casts it to MainActivity and checks its
 * currentLocation, anything else to MainTvActivity and its currentPath. A name passes when it is
 * non-empty, differs from the original ignoring case, satisfies Utils.isValidFileName and, for
 * locations of type below 2, names no existing file.
 */
package app.box;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import java.io.File;
import java.util.Locale;

import net.pelneza.filemanagerex.MainActivity;
import net.pelneza.filemanagerex.MainTvActivity;
import net.pelneza.filemanagerex.Utils;

public final class FileNameWatcher implements TextWatcher {

    public final int mode;
    public final Activity activity;
    public final String originalName;
    public final int kind;
    public final Button button;

    /**
     * The third argument is stored as kind and the last as mode, whatever the parameter names say.
     */
    public FileNameWatcher(Activity master, String original, int mode, Button delegate, int delegate2) {
        this.mode = delegate2;
        activity = master;
        originalName = original;
        kind = mode;
        button = delegate;
    }

    private void ignoreChangeFirst(CharSequence text, int start, int before, int count) {
    }

    private void ignoreChangeSecond(CharSequence s, int before, int count, int start) {
    }

    // Strips line breaks from the entered name
    @Override
    public void afterTextChanged(Editable s) {
        switch (mode) {
            case 0:
                // Length is re-read on every pass because delete shortens the text in place.
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == '\n') {
                        s.delete(i, i + 1);
                    }
                }
                break;
            default:
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == '\n') {
                        s.delete(i, i + 1);
                    }
                }
                break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean enabled = false;
        switch (mode) {
            case 0:
                MainActivity activity = (MainActivity) this.activity;
                String name = s.toString();
                String lowercaseName = name.toLowerCase(Locale.getDefault());
                // Case is ignored against the original, so retyping "Notes" as "notes" keeps the
                // button disabled.
                enabled = !lowercaseName.equals("") && !lowercaseName.equalsIgnoreCase(originalName);
                if (enabled && !Utils.isValidFileName(s)) {
                    enabled = false;
                }
                if (enabled) {
                    // Kind 404 names an archive, which gets the .zip extension
                    if (kind == 404 && !lowercaseName.endsWith(".zip")) {
                        // Example: with kind 404, typing "backup" checks for "backup.zip", while
                        // "Backup.ZIP" already ends in .zip after lowercasing and is checked as
                        // typed.
                        name = name + ".zip";
                    }
                    // Locations of type 2 and above skip the existence test, so only the name
                    // rules decide.
                    if (activity.currentLocation.type >= 2) {
                        // No filesystem checks
                    } else if (new File(activity.currentLocation.path, name).exists()) {
                        enabled = false;
                    }
                }
                // Runs on every text change, so the button always reflects the current text.
                button.setEnabled(enabled);
                break;
            default:
                MainTvActivity activity2 = (MainTvActivity) this.activity;
                String text = s.toString();
                String lowerCase = text.toLowerCase(Locale.getDefault());
                // Same rules as the MainActivity branch, applied to the TV host's currentPath.
                enabled = (lowerCase.equals("") || lowerCase.equalsIgnoreCase(originalName)) ? false : true;
                if (enabled && !Utils.isValidFileName(s)) {
                    enabled = false;
                }
                if (enabled) {
                    if (kind == 404 && !lowerCase.endsWith(".zip")) {
                        text = text + ".zip";
                    }
                    if (activity2.currentPath.type >= 2) {
                        // No filesystem checks
                    } else if (new File(activity2.currentPath.path, text).exists()) {
                        enabled = false;
                    }
                }
                button.setEnabled(enabled);
                break;
        }
    }
}
