/*
 * Fields are public, mutable and start null; nothing here fills or checks them.
 */
package app.box;

/**
 * Plain holder for an entry, its names and paths, and a label.
 */
public final class ResolvedPath {

    public FileItem root;
    public String[] names;
    public String[] ids;
    public String rootPath;

}
