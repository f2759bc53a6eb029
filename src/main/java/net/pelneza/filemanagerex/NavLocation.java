/*
 * Path kinds are built from a path, with an optional tree node for kind 1. Cloud kinds are built
 * from parallel name and id arrays, whose path is derived by joinSegments. The no-argument
 * constructor gives the empty location through clear, with type -1. copy clones both arrays but
 * shares the node. isSameAs compares ids whenever either side has them, and compares paths
 * otherwise.
 */
package net.pelneza.filemanagerex;

import android.text.TextUtils;

import java.util.Arrays;

import document.DocumentNode;

/**
 * A place in one of the storages: a local or document-tree path, or a cloud folder given by its
 * names and ids from the storage root. Kinds: 0 local, 1 document tree, 2 Box, 3 Dropbox,
 * 4 Google Drive, 5 OneDrive. A location with neither path nor ids is "home" (empty).
 */
public final class NavLocation {
    public int type;
    public String path;
    /* folder names from the root (cloud kinds); index 0 is the root itself */
    public String[] segments;
    /* ids matching segments */
    public String[] ids;
    /* the granted tree node of a kind 1 location */
    public DocumentNode node;

    public NavLocation() {
        clear();
    }

    /**
     * Segments and ids stay null here, so getName and getPath work from the path alone.
     */
    public NavLocation(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public NavLocation(int type, String path, DocumentNode node) {
        this.type = type;
        this.path = path;
        this.node = node;
    }

    public NavLocation(int type, String[] segments, String[] ids) {
        this.type = type;
        this.segments = segments;
        this.ids = ids;
        // {"root", "a", "b"} gives the path "/a/b".
        this.path = joinSegments(segments);
    }

    /* The path skips index 0 (the root): {"root","a","b"} gives "/a/b". */
    private static String joinSegments(String[] segments) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; segments != null && i < segments.length; i++) {
            sb.append("/").append(segments[i]);
        }
        // No segments, or only the root, gives "/".
        return sb.length() == 0 ? "/" : sb.toString();
    }

    /** Back to the empty ("home") location. */
    public final void clear() {
        this.type = -1;
        this.path = null;
        this.segments = null;
        this.ids = null;
        this.node = null;
    }

    public final NavLocation copy() {
        NavLocation loc = new NavLocation();
        loc.type = this.type;
        loc.path = this.path;
        loc.segments = this.segments == null ? null : (String[]) this.segments.clone();
        loc.ids = this.ids == null ? null : (String[]) this.ids.clone();
        // The node is shared between the original and the copy, not cloned.
        loc.node = this.node;
        return loc;
    }

    /** Same kind and the same folder (by ids for cloud kinds, else by path). */
    public final boolean isSameAs(NavLocation other) {
        if (other == null || other.type != this.type) {
            return false;
        }
        // If only one side has ids, Arrays.equals of null against an array is false, so the two do
        // not match.
        if (this.ids != null || other.ids != null) {
            return Arrays.equals(this.ids, other.ids);
        }
        return TextUtils.equals(this.path, other.path);
    }

    /** The id of the folder itself (cloud kinds), or null. */
    public final String getId() {
        String[] ids = this.ids;
        // The last id belongs to the deepest folder. {"r", "x", "y"} gives "y".
        return (ids == null || ids.length == 0) ? null : ids[ids.length - 1];
    }

    /** The folder's own name, for titles and default file names. */
    public final String getName() {
        String[] names = this.segments;
        if (names != null && names.length > 0) {
            return names[names.length - 1];
        }
        // Without names, the last path segment is used: "/a/b/" gives "b", and no path gives "".
        return this.path == null ? "" : Utils.getName(this.path);
    }

    /**
     * The folder path ("/a/b" for cloud kinds); storage roots' paths are matched against it
     * (startsWith). Built from the names when only those were set.
     */
    public final String getPath() {
        // A cloud location built with names but an empty path still reports the joined names.
        if (TextUtils.isEmpty(this.path) && this.segments != null) {
            return joinSegments(this.segments);
        }
        return this.path == null ? "" : this.path;
    }

    /** Put before a copied item's name when stripping its characters leaves none or a dot-name. */
    public final String getNamePrefix() {
        // With ids {"r", "x9"}, the prefix is "x9_".
        return getId() + "_";
    }

    public static boolean isEmpty(NavLocation loc) {
        // Only path and ids decide emptiness; the type plays no part.
        return loc == null || (loc.path == null && loc.ids == null);
    }
}
