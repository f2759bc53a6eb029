package app.bookmark;

import net.pelneza.filemanagerex.NavLocation;

/**
 * Internal representation of an element of the bookmark list.
 */
public final class BookmarkEntry {

    /**
     * The user-friendly name of the bookmark.
     */
    public String name;

    /**
     * The bookmark itself.
     */
    public NavLocation bookmark;

    /**
     * Keeps both references as given. Either may be null, as with the default constructor.
     */
    public BookmarkEntry(String name, NavLocation bookmark) {
        this.name = name;
        this.bookmark = bookmark;
    }

    /**
     * Default constructor.
     */
    public BookmarkEntry() {
    }
}
