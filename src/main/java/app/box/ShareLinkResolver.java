/*
 * Resolves a share link for one item on Box (mode 0) or OneDrive (any other mode) on behalf of a
 * FileUrlTask. The client is acquired only on first use and kept in the owner's field, so the
 * owner releases it after its loop.
 */
package app.box;

import android.text.TextUtils;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxSharedLink;

import app.cloud.OneDriveManager;
import ralvorio.BoxApi;

public final class ShareLinkResolver implements LinkResolver {
    
    public final FileUrlTask owner;
    public final int mode;
    
    public ShareLinkResolver(final FileUrlTask owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final String resolve(final FileItem item) {
        switch (mode) {
            case 0:
                if (owner.boxSession == null) {
                    // Up to 16 attempts; if all fail, the owner is cancelled, which ends its loop
                    // and suppresses its result.
                    int i = 15;
                    do {
                        owner.boxSession = BoxApi.acquireSession(4, owner.timeout);
                        --i;
                    } while (owner.boxSession == null && i >= 0);
                    if (owner.boxSession == null) {
                        owner.cancelled = true;
                        return null;
                    }
                }
                String link = null;
                final String id = item.id;
                if (BoxApi.fileApi != null && !TextUtils.isEmpty(id)) {
                    synchronized (BoxApi.lock) {
                        try {
                            // Requests an open, downloadable link with no password under
                            // BoxApi.lock; a BoxException or a missing fileApi leaves link null,
                            // so the item gets no line in the output.
                            link = BoxApi.fileApi.getCreateSharedLinkRequest(id).setAccess(BoxSharedLink.Access.OPEN)
                                    .setCanDownload(true).setPassword(null).send().getSharedLink().getURL();
                        } catch (BoxException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return link;
            default:
                // Same lazy acquisition and cancel-on-failure as Box, using the owner's OneDrive
                // client field.
                if (owner.oneDriveClient == null) {
                    int i = 15;
                    do {
                        owner.oneDriveClient = OneDriveManager.acquireClient(4, owner.timeout);
                        --i;
                    } while (owner.oneDriveClient == null && i >= 0);
                    if (owner.oneDriveClient == null) {
                        owner.cancelled = true;
                        return null;
                    }
                }
                return OneDriveManager.createShareLink(item.id);
        }
    }

}
