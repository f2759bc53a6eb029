/*
 * getTreePath splits a tree document id at its first colon into a volume and a relative path.
 * "primary" maps to the external storage directory. Other volumes are matched by UUID among the
 * storage volumes on API 30+, or fall back to "/storage/<volume>". queryString reads one column of
 * a single document row and always closes its cursor.
 */
package docs;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * Helpers for document (Storage Access Framework) Uris of the external storage provider.
 */
public final class DocumentPaths {
    /**
     * The file-system path of a tree Uri of the external storage provider, e.g. "primary:DCIM"
     * gives "/storage/emulated/0/DCIM"; null when the Uri is no such tree.
     */
    public static String getTreePath(Context context, Uri treeUri) {
        String id;
        try {
            // A Uri that is not a tree Uri makes this throw IllegalArgumentException, which is
            // reported as null.
            id = DocumentsContract.getTreeDocumentId(treeUri);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = id.indexOf(':');
        if (colon < 0) {
            return null;
        }
        String volume = id.substring(0, colon);
        String relative = id.substring(colon + 1);
        String base = null;
        if ("primary".equalsIgnoreCase(volume)) {
            base = Environment.getExternalStorageDirectory().getPath();
        } else {
            if (Build.VERSION.SDK_INT >= 30) {
                StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                if (sm != null) {
                    // Every volume is checked with no early exit, so if several match, the last
                    // matching volume's directory wins.
                    for (StorageVolume v : sm.getStorageVolumes()) {
                        File dir = v.getDirectory();
                        if (volume.equals(v.getUuid()) && dir != null) {
                            base = dir.getPath();
                        }
                    }
                }
            }
            if (base == null) {
                // An example fallback: "1234-ABCD:Music" gives "/storage/1234-ABCD/Music".
                base = "/storage/" + volume;
            }
        }
        // A tree at the volume root, such as "primary:", has an empty relative part and gives the
        // bare base with no trailing slash.
        return relative.isEmpty() ? base : base + "/" + relative;
    }

    /** One column of a document's row, or null. */
    public static String queryString(Context context, Uri uri, String column) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            // No cursor, no row or a SQL NULL in the column all lead to the null return below.
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getString(0);
            }
        } catch (Exception e) {
            // no such document, or no grant
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }
}
