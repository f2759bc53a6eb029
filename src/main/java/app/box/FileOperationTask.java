/*
 * Runs one cloud file operation off the main thread: kind 0 renames a FileItem, kind 1 creates a
 * folder at a NavLocation. Rename picks a provider action by the item's storage type and lets it
 * post 241, or 242 through sendError. Folder creation is done inline and posts 211 on success or
 * 212 on any failure. Each client an operation acquires is flagged in a *Used field, and cleanup,
 * which run calls before returning on each branch, releases exactly those clients and drops the
 * handler.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.box.androidsdk.content.models.BoxSession;
import com.dropbox.core.v2.DbxClientV2;
import com.google.api.services.drive.Drive;
import com.onedrive.sdk.extensions.IOneDriveClient;

import net.pelneza.filemanagerex.Utils;

import app.drive.DriveHelper;
import app.cloud.OneDriveManager;
import app.dropbox.DropboxApi;
import ralvorio.BoxApi;

public final class FileOperationTask extends Thread {

    public final BoxApi boxClient;
    public final DropboxApi dropboxClient;
    public final DriveHelper driveClient;
    public final OneDriveManager oneDriveClient;
    /**
     * 0 for rename, 1 for create-folder; fixed by which constructor is used.
     */
    public final int kind;
    /**
     * A FileItem when kind is 0 and a NavLocation when kind is 1; run and sendError cast it
     * accordingly.
     */
    public final Object request;
    /**
     * Nulled by cleanup; every message must be posted before cleanup runs.
     */
    public Handler handler;
    public final String name;

    /**
     * Each flag records that the matching client was acquired during this task and must be
     * released once by cleanup.
     */
    public boolean boxUsed = false;
    public boolean dropboxUsed = false;
    public boolean driveUsed = false;
    public boolean oneDriveUsed = false;

    public FileOperationTask(final FileItem request, final String name, final Handler handler) {
        super("Rename File");
        this.kind = 0;
        this.request = request;
        this.name = name;
        this.handler = handler;
        // Client manager references are read from the Utils singleton when the task is built.
        final Utils utils = Utils.instance;
        this.boxClient = utils.boxManager;
        this.dropboxClient = utils.dropboxManager;
        this.driveClient = utils.driveManager;
        this.oneDriveClient = utils.oneDriveManager;
    }

    public FileOperationTask(final NavLocation request, final String name, final Handler handler) {
        super("Create New Folder");
        this.kind = 1;
        this.request = request;
        this.name = name;
        this.handler = handler;
        final Utils utils = Utils.instance;
        this.boxClient = utils.boxManager;
        this.dropboxClient = utils.dropboxManager;
        this.driveClient = utils.driveManager;
        this.oneDriveClient = utils.oneDriveManager;
    }

    /**
     * Drops the handler first, then releases each flagged client with the same argument used to
     * acquire it and clears the flag, so a second call releases nothing.
     */
    public final void cleanup() {
        handler = null;

        if (boxUsed) {
            BoxApi.releaseSession(4);
            boxUsed = false;
        }
        if (dropboxUsed) {
            DropboxApi.releaseClient(3);
            dropboxUsed = false;
        }
        if (driveUsed) {
            DriveHelper.releaseGeneration(4);
            driveUsed = false;
        }
        if (oneDriveUsed) {
            OneDriveManager.releaseClient(4);
            oneDriveUsed = false;
        }
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // An empty name ends the rename with no message to the handler, only the cleanup.
                if (TextUtils.isEmpty(name)) {
                    cleanup();
                    break;
                }
                final FileItem item = (FileItem) request;
                final FileAction provider;
                // Storage type to provider: 2 Box, 3 Dropbox, 4 Drive, 5 OneDrive; the second
                // constructor argument picks between each action's two services. Any other type is
                // reported as -1.
                switch (item.type) {
                    case 2:
                        provider = new BoxDriveRenameAction(this, 0);
                        break;
                    case 3:
                        provider = new DropboxOneDriveRenameAction(this, 0);
                        break;
                    case 4:
                        provider = new BoxDriveRenameAction(this, 1);
                        break;
                    case 5:
                        provider = new DropboxOneDriveRenameAction(this, 1);
                        break;
                    default:
                        provider = null;
                }
                if (provider == null) {
                    sendError(-1);
                } else {
                    provider.process(item);
                }
                // Runs after the provider returns, so clients flagged inside process are released.
                cleanup();
                break;
            default:
                final NavLocation location = (NavLocation) request;
                // Both a non-empty location and a non-empty name are required; otherwise 212 is
                // posted without contacting any service.
                if (!NavLocation.isEmpty(location) && !TextUtils.isEmpty(name)) {
                    int i;

                    switch (location.type) {
                        case 2:
                            BoxSession session = null;
                            // Each service branch retries acquiring its client up to 16 times (i
                            // from 15 down past 0) and posts 212 if none arrives.
                            i = 15;
                            do {
                                session = BoxApi.acquireSession(4, null);
                                --i;
                            } while (session == null && i >= 0);
                            if (session == null) {
                                handler.obtainMessage(212).sendToTarget();
                            } else {
                                // Flagged before createFolder, so cleanup releases the session
                                // whatever the outcome.
                                boxUsed = true;
                                if (BoxApi.createFolder(name, location.getId()) != null) {
                                    handler.obtainMessage(211).sendToTarget();
                                } else {
                                    handler.obtainMessage(212).sendToTarget();
                                }
                            }
                            break;
                        case 3:
                            DbxClientV2 client_db = null;
                            i = 15;
                            do {
                                client_db = DropboxApi.acquireClient(3, null);
                                --i;
                            } while (client_db == null && i >= 0);
                            if (client_db == null) {
                                handler.obtainMessage(212).sendToTarget();
                            } else {
                                dropboxUsed = true;
                                // Dropbox takes a path, not an id: location "/docs" and name "new"
                                // give "/docs/new", and a root "/" gives "/new".
                                final String target_db = location.path + (location.path.endsWith("/") ? "" : "/") + name;
                                // An existing target is treated as a failure (212) rather than
                                // reused.
                                if (!DropboxApi.exists(target_db) && DropboxApi.createFolder(target_db) != null) {
                                    handler.obtainMessage(211).sendToTarget();
                                } else {
                                    handler.obtainMessage(212).sendToTarget();
                                }
                            }
                            break;
                        case 4:
                            Drive generation = null;
                            i = 15;
                            do {
                                generation = DriveHelper.acquireDrive(4, null);
                                --i;
                            } while (generation == null && i >= 0);
                            if (generation == null) {
                                handler.obtainMessage(212).sendToTarget();
                            } else {
                                driveUsed = true;
                                if (DriveHelper.createFolder(name, location.getId()) != null) {
                                    handler.obtainMessage(211).sendToTarget();
                                } else {
                                    handler.obtainMessage(212).sendToTarget();
                                }
                            }
                            break;
                        case 5:
                            IOneDriveClient client = null;
                            i = 15;
                            do {
                                client = OneDriveManager.acquireClient(4, null);
                                --i;
                            } while (client == null && i >= 0);
                            if (client != null) {
                                oneDriveUsed = true;
                                if (OneDriveManager.createFolder(name, location.getId()) != null) {
                                    handler.obtainMessage(211).sendToTarget();
                                } else {
                                    handler.obtainMessage(212).sendToTarget();
                                }
                            } else {
                                handler.obtainMessage(212).sendToTarget();
                            }
                            break;
                        default:
                            handler.obtainMessage(212).sendToTarget();
                    }
                } else handler.obtainMessage(212).sendToTarget();
                cleanup();
                break;
        }
    }

    /**
     * Posts 242 with the error code in arg1 and the folder flag in arg2. It casts request to
     * FileItem, so it is only for rename tasks, and it must run before cleanup nulls the handler.
     */
    public void sendError(int error) {
        Message msg = handler.obtainMessage(242);
        msg.arg1 = error;
        msg.arg2 = ((FileItem) request).isFolder ? 1 : 0; // Signal if file or folder.
        msg.sendToTarget();
    }

}
