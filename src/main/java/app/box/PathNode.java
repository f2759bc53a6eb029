/*
 * Name, id and folder flag are fixed at construction; only children changes, and it starts null,
 * so a null list means unlisted rather than empty.
 */
package app.box;

import java.util.ArrayList;

/**
 * One cached folder-tree node of a cloud destination while a zip is extracted into it: the
 * entry's name and remote id, whether it is a folder, and its loaded children (null until listed).
 */
public final class PathNode {
    public final String name;
    public final String id;
    public final boolean folder;
    public ArrayList<PathNode> children;

    public PathNode(String name, String id, boolean folder) {
        this.name = name;
        this.id = id;
        this.folder = folder;
    }
}
