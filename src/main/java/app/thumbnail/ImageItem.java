package app.thumbnail;

/**
 * position is the index in the source list; title and uri hold mimeType and id.
 */
public final class ImageItem {
    public String path;
    public int position;
    public String title;
    public String uri;
}
