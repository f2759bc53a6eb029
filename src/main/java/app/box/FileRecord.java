package app.box;

/**
 * Plain holder for an entry, its names and paths, and a label.
 */
public final class FileRecord {

    public FileItem item;
    public String[] names;
    public String[] paths;
    public String label;

}
