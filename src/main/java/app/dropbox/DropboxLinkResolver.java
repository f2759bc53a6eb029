/*
 * Turns a Dropbox entry into its share link for a FileUrlTask. It first connects if the owner has
 * no client yet. The client then stays on the owner for later items, and a failed connection
 * cancels the owner's loop.
 */
package app.dropbox;

import app.box.FileItem;
import app.box.FileUrlTask;
import app.box.LinkResolver;

/**
 * The share link of a Dropbox entry (created when it has none) for the task that collects links
 * (message 213).
 */
public final class DropboxLinkResolver implements LinkResolver {

    public final FileUrlTask owner;

    public DropboxLinkResolver(FileUrlTask owner) {
        this.owner = owner;
    }

    @Override
    public final String resolve(FileItem item) {
        // The client is acquired once and kept on the owner, which gives it back in releaseClients.
        if (owner.dropboxClient == null) {
            // There are up to 16 attempts, because the loop goes on while i, counted down after
            // each try, is still 0 or more.
            int i = 15;
            do {
                owner.dropboxClient = DropboxApi.acquireClient(3, owner.timeout);
                --i;
            } while (owner.dropboxClient == null && i >= 0);
            // Failing to connect stops the owner's loop and suppresses its result.
            if (owner.dropboxClient == null) {
                owner.cancelled = true;
                return null;
            }
        }
        return DropboxApi.createSharedLink(item.path);
    }
}
