package app.thumbnail;

/**
 * position is the index in the source list; mimeType and id hold the file item's mimeType and id.
 */
public final class ImageItem {
    public String path;
    public int position;
    public String mimeType;
    public String id;
}
