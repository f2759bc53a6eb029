/*
 * Plain mutable record of a file's name, path, MIME type and flags.
 */
package app.box;

public final class FileInfo {

    public String name;
    public String path;
    public String mimeType;
    public int count;
    public boolean isDirectory;
    public boolean isSelected;
}
