/*
 * Renames one remote item on Dropbox (mode 0) or OneDrive (any other mode) for a
 * FileOperationTask. Dropbox works on paths: it rebuilds the target from the parent folder and the
 * new name, refuses a missing source or an existing target, and moves the item. OneDrive works on
 * ids: it sends a name-only patch and blocks until the asynchronous request reports back through
 * shared OneDriveManager fields. Both mark the task so its cleanup releases the client, and report
 * through task.sendError or message 241.
 */
package app.box;

import android.os.Message;
import android.text.TextUtils;

import com.dropbox.core.v2.DbxClientV2;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.Item;

import net.pelneza.filemanagerex.Utils;

import callback.RequestCallback;
import app.cloud.OneDriveManager;
import app.dropbox.DropboxApi;

public final class DropboxOneDriveRenameAction implements FileAction {

    public final FileOperationTask task;
    public final int mode;

    public DropboxOneDriveRenameAction(final FileOperationTask task, final int mode) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public final void process(final FileItem item) {
        switch (mode) {
            case 0:
                renameDropbox(item);
                break;
            default:
                renameOneDrive(item);
                break;
        }
    }

    private void renameDropbox(final FileItem item) {
        final String source = item.path;
        if (TextUtils.isEmpty(source)) {
            task.sendError(-1);
            return;
        }

        DbxClientV2 client = null;
        // At most 16 attempts before giving up with -4.
        int i = 15;
        do {
            client = DropboxApi.acquireClient(3, null);
            --i;
        } while (client == null && i >= 0);

        if (client == null) {
            task.sendError(-4);
            return;
        } else {
            // Flagged before the existence checks, so every later exit still releases the client.
            task.dropboxUsed = true;
            final String parentPath = Utils.getParent(source);
            // The slash is added only when needed: parent "/docs" and name "b" give "/docs/b",
            // while parent "/" gives "/b".
            final String target = new StringBuilder(parentPath).append(parentPath.endsWith("/") ? "" : "/").append(task.name).toString();
            if (!DropboxApi.exists(source)) {
                task.sendError(-1);
                return;
            } else if (DropboxApi.exists(target)) {
                task.sendError(-2);
                return;
            }

            if (DropboxApi.move(source, target) == null) {
                task.sendError(-4);
                return;
            }

            Message msg = task.handler.obtainMessage(241);
            msg.arg1 = ((FileItem) task.request).isFolder ? 1 : 0; // Signal if file or folder.
            msg.sendToTarget();
        }
    }

    private void renameOneDrive(final FileItem item) {
        // OneDrive, like Box and Drive, addresses items by their id.
        final String id = item.id;
        if (TextUtils.isEmpty(id)) {
            task.sendError(-1);
            return;
        }

        IOneDriveClient client = null;
        int i = 15;
        do {
            client = OneDriveManager.acquireClient(4, null);
            --i;
        } while (client == null && i >= 0);

        if (client == null) {
            task.sendError(-6);
            return;
        } else {
            task.oneDriveUsed = true;
            boolean res = OneDriveManager.getItem(id) != null;
            if (!res) {
                task.sendError(-1);
                return;
            }

            Item response = null;
            final String name = task.name;
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name) && OneDriveManager.client != null) {
                Item patch = new Item();
                patch.name = name;
                synchronized (OneDriveManager.lock) {
                    // result, status and startTime are shared OneDriveManager fields. The whole
                    // request and wait run under OneDriveManager.lock, and the fields are reset
                    // first so a leftover value from an earlier request is not taken as this
                    // one's.
                    OneDriveManager.result = null;
                    OneDriveManager.status = 0;
                    OneDriveManager.startTime = System.currentTimeMillis();
                    // login may have cleared the client while this thread waited for the lock
                    if (OneDriveManager.client == null) OneDriveManager.status = 2;
                    else OneDriveManager.client.getDrive().getItems(id).buildRequest().patch(patch, new RequestCallback(2));
                    // Wait for the callback, giving up after 10 seconds.
                    while (OneDriveManager.status == 0) {
                        // While status stays 0 the loop keeps waiting; after 10000 ms status is
                        // forced to 3 and continue re-tests the condition, so the loop ends
                        // without another sleep. If the client was null, status 2 skips the loop
                        // and the reset null result is reported as -6.
                        if (System.currentTimeMillis() - OneDriveManager.startTime > 10000L) {
                            OneDriveManager.status = 3;
                            continue;
                        }
                        // An interrupt only cuts one 10 ms sleep short; the wait continues.
                        try {
                            Thread.sleep(10L);
                        } catch (InterruptedException e) {
                        }
                    }
                    response = OneDriveManager.result;
                }
            }
            if (response == null) {
                task.sendError(-6);
                return;
            }

            Message msg = task.handler.obtainMessage(241);
            msg.arg1 = ((FileItem) task.request).isFolder ? 1 : 0; // Signal if file or folder.
            msg.sendToTarget();
        }
    }

}
