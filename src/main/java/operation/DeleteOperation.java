/*
 * Abstract base for a delete strategy: a subclass must implement delete for one location and may
 * override deleteAll to remove a whole selection at once. The constructor keeps nothing, so its
 * argument has no effect.
 */
package operation;

import net.pelneza.filemanagerex.NavLocation;

/**
 * One way of deleting the selected locations (local files, a document tree, or a cloud service).
 * The delete thread offers the whole selection to deleteAll first; when that answers false it
 * hands the locations to delete one by one.
 */
public abstract class DeleteOperation {

    /** Both subclasses pass 0. */
    public DeleteOperation(int variant) {
    }

    /** Deletes one location; false stops the run. */
    public abstract boolean delete(NavLocation location);

    /** Deletes all locations at once; false (the default) means nothing was done here. */
    public boolean deleteAll(NavLocation[] locations) {
        return false;
    }
}
