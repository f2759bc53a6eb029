/*
 * Holds the metadata of one local or cloud file or folder for listing and sorting. Sorting always
 * puts folders first, then orders by the static sortMode and sortReversed, which every item
 * shares, so changing them changes the order of all lists. Ties under MIME type, size or date fall
 * back to ascending name order. Items come from one of three constructors: an int key, a text key,
 * or path parts with path ids from which the absolute path and id are built.
 */
package app.box;

import java.util.ArrayList;

import document.DocumentNode;

public final class FileItem implements Comparable {
    /* 1: by MIME type, 3: by size, 4: by date, otherwise by name */
    public static int sortMode = 2;
    /**
     * Shared by all items; modes 1, 3 and 4 reverse on any nonzero value, while name order
     * reverses only on 1.
     */
    public static int sortReversed = 0;

    public DocumentNode[] segments;
    public int type,
            iconRes,
            childCount = 0,
            depth = 0,
            subfolderState;
    public String name,
            mimeType,
            path,
            id,
            link = null;
    public long size,
            dateModified;
    public String[] pathParts, /* absolute path split into components */
            pathIds;
    public boolean hidden,
            isFolder,
            expanded = false;
    public ArrayList children = null,
            subfolders = null;

    /**
     * Compares names ignoring case; tie-breaks pass sort as false, so items equal under the main
     * key stay in ascending name order even when reversed.
     */
    public final int compareByKey(FileItem ea, boolean sort) {
        String keyA = name,
                keyB = ea.name;
        int n = keyA.compareToIgnoreCase(keyB);

        if (sort && (sortReversed == 1)) {
            return -n;
        }

        return n;
    }

    public final int compareTo(Object obj) {
        FileItem ea = (FileItem) obj;
        boolean folderA = isFolder,
                folderB = ea.isFolder;

        // Folders come first in every mode and direction.
        if (folderA && !folderB) {
            return -1;
        } else if (!folderA && folderB) {
            return 1;
        }

        if (sortMode == 1) {
            // Mode 1 needs mimeType set on both items. The path-parts constructor replaces a null
            // mimeType with "".
            String sortKeyA = mimeType, sortKeyB = ea.mimeType;
            // Plain String order, so MIME types compare case-sensitively, unlike names.
            int compare = sortKeyA.compareTo(sortKeyB);

            if (compare == 0) {
                return compareByKey(ea, false);
            } else if (sortReversed == 0) {
                return compare;
            } else {
                return -compare;
            }
        } else if (sortMode == 3) {
            long keyA = size, keyB = ea.size;
            int sn = Long.compare(keyA, keyB);

            if (sn == 0) {
                return compareByKey(ea, false);
            } else if (sortReversed == 0) {
                return sn;
            } else {
                return -sn;
            }
        } else if (sortMode == 4) {
            long keyA = dateModified,
                    keyB = ea.dateModified;

            int d = Long.compare(keyA, keyB);
            if (d == 0) {
                return compareByKey(ea, false);
            } else if (sortReversed == 0) {
                return d;
            } else {
                return -d;
            }
        } else {
            return compareByKey(ea, true);
        }
    }

    /**
     * Returns null when no segments are set; a non-null array must hold at least one element.
     */
    public final DocumentNode lastSegment() {
        DocumentNode[] items = segments;
        return (items == null) ? null : items[items.length - 1];
    }

    public final boolean hasPathIds() {
        return pathIds != null;
    }

    /**
     * Leaves pathParts and pathIds null, so hasPathIds reports false for items built this way.
     */
    public FileItem(int type, String name, String path, long dateModified, String mimeType,
                    int iconRes, int key, boolean isFolder, boolean hidden, long size) {
        this.subfolderState = -1;
        this.type = type;
        this.name = name;
        this.path = path;
        this.mimeType = mimeType;
        this.dateModified = dateModified;
        // The int key is kept as text in id (the selection key), e.g. 42 becomes "42".
        this.size = size;
        this.iconRes = iconRes;
        this.id = String.valueOf(key);
        this.hidden = hidden;
        this.isFolder = isFolder;
    }

    /**
     * Same as the int-key constructor, but the key text is stored in id as given.
     */
    public FileItem(int type, String name, String path, long dateModified, String mimeType,
                    int iconRes, String key, boolean isFolder, boolean hidden, long size) {
        this.subfolderState = -1;
        this.type = type;
        this.name = name;
        this.path = path;
        this.mimeType = mimeType;
        this.dateModified = dateModified;
        this.size = size;
        this.iconRes = iconRes;
        this.id = key;
        this.hidden = hidden;
        this.isFolder = isFolder;
    }

    /**
     * Builds path from pathParts with element 0 left out, e.g. ["root", "a", "b"] gives "/a/b",
     * and an array of length 0 or 1 gives "/"; id takes the last path id, e.g. ["r", "x"] gives
     * "x".
     */
    public FileItem(int type, String name, String[] pathParts,
            String[] pathIds, long dateModified, String mimeType,
            int iconRes, boolean isFolder, boolean hidden, long size, String link) {
        this.subfolderState = -1;
        this.type = type;
        this.name = name;
        mimeType = (mimeType != null) ? mimeType : "";
        this.mimeType = mimeType;
        this.dateModified = dateModified;
        this.size = size;
        this.iconRes = iconRes;
        // id is the last path id, so pathIds must hold at least one element.
        this.id = pathIds[pathIds.length -1];
        this.hidden = hidden;
        this.isFolder = isFolder;
        this.pathParts = pathParts;
        this.pathIds = pathIds;

        String absolutePath;
        if (pathParts.length <= 1) {
            absolutePath = "/";
        } else {
            StringBuilder path = new StringBuilder();
            int length = pathParts.length;
            for (int i = 1; i < length; i++) {
                path.append("/").append(pathParts[i]);
            }
            absolutePath = path.toString();
        }

        this.path = absolutePath;
        this.link = link;
    }

    /**
     * Fields keep Java defaults here, so subfolderState is 0 rather than -1.
     */
    public FileItem() {}
}
