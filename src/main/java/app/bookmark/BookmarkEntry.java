package app.bookmark;

import app.box.AuthContext;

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
    public AuthContext bookmark;

    /**
     * Keeps both references as given. Either may be null, as with the default constructor.
     */
    public BookmarkEntry(String name, AuthContext bookmark) {
        this.name = name;
        this.bookmark = bookmark;
    }

    /**
     * Default constructor.
     */
    public BookmarkEntry() {
    }
}
