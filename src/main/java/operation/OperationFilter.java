package operation;

import net.pelneza.filemanagerex.NavLocation;

/**
 * One way of deleting the selected locations (local files, a document tree, or a cloud service).
 * The delete thread offers the whole selection to acceptAll first; when that answers false it
 * hands the locations to accept one by one.
 */
public abstract class OperationFilter {

    /** Both subclasses pass 0. */
    public OperationFilter(int variant) {
    }

    /** Deletes one location; false stops the run. */
    public abstract boolean accept(NavLocation location);

    /** Deletes all locations at once; false (the default) means nothing was done here. */
    public boolean acceptAll(NavLocation[] locations) {
        return false;
    }
}
