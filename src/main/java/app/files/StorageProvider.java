/*
 * Defines the operations a copy needs from one storage, with entries typed as Object so each
 * subclass can use its own item type. A copy moves in place, calls transfer, or falls back to
 * openStream on the source and write on the target. The base part of write holds the shared
 * argument checks. queryLong reads a single numeric column from a content Uri.
 */
package app.files;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * One storage kind as the copier sees it (local files, a document tree, Box, Dropbox, Drive,
 * OneDrive): the copier walks the source with one provider and writes through another. An entry
 * is whatever object the provider lists (a location, a File, a service's item).
 */
public abstract class StorageProvider {

    /** Copies or moves the entry inside this same storage in one step; false when it can't. */
    public abstract boolean move(Object source, Object targetFolder);

    public abstract boolean isDirectory(Object entry);

    public abstract String getName(Object entry);

    public abstract long getSize(Object entry);

    /** Creates (or finds) the folder name under parent and returns it as an entry, or null. */
    public abstract Object createFolder(Object parent, String name);

    /** The folder's children as entries, or null when they can't be listed. */
    public abstract Object[] list(Object folder);

    /** Removes the source entry after it was copied (a cut). */
    public abstract boolean delete(Object entry, boolean folder);

    /** The entry's content, for the writing provider; null when it can't be read. */
    public InputStream openStream(Object entry) {
        // A storage that does not override this gives no stream, which write answers with -1.
        return null;
    }

    /**
     * Sends the entry straight to the writing provider, for storages that hand out content only
     * through a callback. -3 (the default) means the caller streams it with openStream and write.
     */
    public int transfer(Object source, StorageProvider target, Object targetFolder, String name, long size) {
        return -3;
    }

    /**
     * Writes a stream as the file name in the folder: 0 written, 1 skipped, -1 failed. This base
     * part only rejects a missing stream, folder or name (closing the stream); subclasses call it
     * first and then write.
     */
    public int write(Object targetFolder, String name, long size, InputStream in) {
        // A null stream has nothing to close, so it fails at once.
        if (in == null) return -1;
        if (targetFolder == null || name == null || name.length() == 0) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
            return -1;
        }
        // Returning 0 here only means the arguments passed; the subclass still has to do the
        // writing.
        return 0;
    }

    /** One number column of a content Uri's row, or def when there is none. */
    public static long queryLong(Context context, Uri uri, String column, long def) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            // A missing row or a NULL value gives def, and so does any exception from the query,
            // such as one the provider raises.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            // an unreadable row counts as missing
        } finally {
            // The cursor is closed on every path, including the early return of the value.
            if (cursor != null) cursor.close();
        }
        return def;
    }
}
