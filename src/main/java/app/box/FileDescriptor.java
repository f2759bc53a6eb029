package app.box;

/**
 * Plain mutable record; every field is public and starts at its default value.
 */
public final class FileDescriptor {

    public int index;
    public boolean enabled;
    public boolean selected;
    public String id;
    public String title;
    public String path;

    public FileDescriptor() {

    }
}
