/*
 * Collects share links for a list of cloud FileItems on a background thread and posts them as one
 * text block in message 213. Each item is passed to the LinkResolver for its storage type.
 * Resolvers acquire service clients lazily into this task's fields, so one client serves every
 * item of that service, and releaseClients frees them once at the end. A resolver that cannot get
 * a client sets cancelled, which stops the loop and suppresses the message.
 */
package app.box;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.box.androidsdk.content.models.BoxSession;
import com.dropbox.core.v2.DbxClientV2;
import com.onedrive.sdk.extensions.IOneDriveClient;

import java.util.ArrayList;

import app.drive.DispatchTask;
import app.cloud.OneDriveManager;
import app.dropbox.DropboxApi;
import app.dropbox.DropboxLinkResolver;
import ralvorio.BoxApi;

public final class FileUrlTask extends Thread {

    public final ArrayList items;
    public BoxSession boxSession;
    public DbxClientV2 dropboxClient;
    public IOneDriveClient oneDriveClient;
    /**
     * Passed to the client acquire calls made by the resolvers.
     */
    public final DispatchTask timeout;
    public boolean cancelled = false;
    public Handler handler;

    public FileUrlTask(final ArrayList items, final Handler handler) {
        super("Get file URL");
        this.timeout = new DispatchTask(this, 24);
        this.items = items;
        this.handler = handler;
    }

    public final void releaseClients() {
        handler = null;
        if (boxSession != null) {
            BoxApi.releaseSession(4);
            boxSession = null;
        }
        if (dropboxClient != null) {
            DropboxApi.releaseClient(3);
            dropboxClient = null;
        }
        if (oneDriveClient != null) {
            OneDriveManager.releaseClient(4);
            oneDriveClient = null;
        }
    }

    @Override
    public final void run() {
        // With nothing to resolve or nobody to report to, the task only releases clients.
        if (items == null || items.size() == 0 || handler == null) {
            releaseClients();
            return;
        }
        
        // Indexed by the entry's storage type.
        final LinkResolver[] resolvers = new LinkResolver[] {
                null,
                null,
                new ShareLinkResolver(this, 0),
                new DropboxLinkResolver(this),
                new NoOpTaskListener(),
                new ShareLinkResolver(this, 1)
        };

        final StringBuilder builder = new StringBuilder();
        for (final Object object : items) {
            final FileItem item = (FileItem) object;
            if (cancelled) break;

            // Types 0 and 1 have no resolver and are skipped; type 4 uses a NoOpTaskListener.
            final LinkResolver resolver = resolvers[item.type];
            final String result = resolver == null ? null : resolver.resolve(item);
            final StringBuilder tmpBuilder = new StringBuilder();
            // Items without a link add nothing; otherwise the item adds a line such as "[a.txt]:
            // U" plus a newline, where U is the resolved link.
            if (!TextUtils.isEmpty(result)) {
                tmpBuilder
                    .append("[")
                    .append(item.name)
                    .append("]: ")
                    .append(result)
                    .append("\n");
            }
            builder.append(tmpBuilder);
        }

        if (!cancelled) {
            Message message = handler.obtainMessage(213);
            message.obj = builder.toString();
            message.sendToTarget();
        }

        releaseClients();
    }
    
}
