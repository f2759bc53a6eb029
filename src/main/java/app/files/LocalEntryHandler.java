/*
 * Implements FileUnzipper's EntryHandler for local storage. A location becomes a File and folders
 * are created on demand. Each entry is streamed from the ZipInputStream into its file while the
 * owner's cancelled flag is clear. The same object can also hold an activity and end it with a
 * result through sendResult, separately from the unzip path.
 */
package app.files;

import net.pelneza.filemanagerex.NavLocation;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipInputStream;

import app.box.EntryHandler;
import app.box.FileUnzipper;

/**
 * Extracts zip entries into a local folder: the target of each entry is its File, the
 * destination folder's path followed by the entry's name.
 * The sign-in screens' helpers also hold their screen in activity and finish it with sendResult.
 */
public final class LocalEntryHandler implements EntryHandler {

    public final FileUnzipper owner;
    /**
     * This is typed as Object, and sendResult acts only when it holds an Activity; otherwise it
     * does nothing.
     */
    public Object activity;

    public LocalEntryHandler(FileUnzipper owner) {
        this.owner = owner;
    }

    @Override
    public final Object createTarget(NavLocation location) {
        return new File(location.path);
    }

    /** Makes sure the entry's folder exists. */
    @Override
    public final boolean accepts(Object target) {
        File dir = (File) target;
        return dir.isDirectory() || dir.mkdirs();
    }

    @Override
    public final boolean matchesEntry(Object target) {
        // An existing file or folder at the target counts as a match.
        return ((File) target).exists();
    }

    /** Writes the current entry (replacing an old file); a cancel stops the copy early. */
    @Override
    public final boolean extract(ZipInputStream zip, Object target, long size) {
        File file = (File) target;
        File parent = file.getParentFile();
        // A missing parent folder is created first, and the entry is skipped with false when that
        // fails.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[32768];
            int read;
            // ZipInputStream reports -1 at the end of the current entry, so only that entry's
            // bytes are copied.
            while ((read = zip.read(buffer, 0, buffer.length)) != -1 && !owner.cancelled) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Ends the sign-in screen with the result code and its data. */
    public final void sendResult(int resultCode, Intent data) {
        if (activity instanceof Activity) {
            ((Activity) activity).setResult(resultCode, data);
            ((Activity) activity).finish();
        }
    }
}
