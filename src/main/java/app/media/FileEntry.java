/*
 * Holds one search hit's absolute and root-relative paths plus a depth key; hits sort by depth
 * ascending, then by path.
 */
package app.media;

public final class FileEntry implements Comparable<Object> {

    public FileEntry() {
    }

    public String path;
    public String relativePath;
    public int depth;

	@Override
	public final int compareTo(Object obj) {
        FileEntry entry = (FileEntry)obj;
        if (depth == entry.depth)
            return path.compareTo(entry.path);
		return depth - entry.depth;
	}

}
