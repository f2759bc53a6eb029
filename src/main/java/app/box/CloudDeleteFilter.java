/*
 * Deletes locations on one of four cloud services chosen by kind: 0 uses BoxApi, 1 uses
 * DropboxApi, 2 uses DriveHelper and any other value uses OneDriveManager. Each single delete
 * first checks the owner's ready flag for that service. On every failure it sends the path to the
 * owner before returning false. For kind 1, deleteAll connects on demand, sends the whole set as
 * one Dropbox batch and polls an asynchronous job until it ends. Every other kind uses the
 * inherited deleteAll.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import android.text.TextUtils;

import app.cloud.OneDriveManager;
import ralvorio.BoxApi;
import app.drive.DriveHelper;
import app.dropbox.DropboxApi;
import operation.DeleteOperation;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DeleteArg;
import com.dropbox.core.v2.files.DeleteBatchJobStatus;
import com.dropbox.core.v2.files.DeleteBatchLaunch;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CloudDeleteFilter extends DeleteOperation {

    /**
     * Selects the service branch in both delete and deleteAll, and is fixed at construction.
     */
    public final int kind;
    /**
     * Thread whose ready flags gate each delete and which receives failed paths. Its cancelled
     * flag is set when deleteAll cannot connect to Dropbox.
     */
    public final DeleteThread owner;

    public CloudDeleteFilter(DeleteThread owner, int kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Returns true only when the service reports success. Every false result comes after the owner
     * has been sent the path, so callers need not report it again.
     */
    @Override
    public final boolean delete(NavLocation location) {
        switch (kind) {
            case 0: {
                DeleteThread thread = owner;
                // Nothing is attempted when the owner has not connected this service; the delete
                // fails at once.
                if (!thread.boxReady) {
                    thread.sendFailedPath(location.path);
                    return false;
                }
                // Box and OneDrive items are deleted by id, while Dropbox below is addressed by
                // path.
                String id = location.getId();
                if (BoxApi.deleteItem(id)) return true;
                thread.sendFailedPath(location.getPath());
                return false;
            }
            case 1: {
                DeleteThread thread = owner;
                if (!thread.dropboxReady) {
                    thread.sendFailedPath(location.path);
                    return false;
                }
                String path = location.path;
                if (DropboxApi.delete(path)) return true;
                thread.sendFailedPath(location.path);
                return false;
            }
            case 2: {
                DeleteThread thread = owner;
                if (!thread.driveReady) {
                    thread.sendFailedPath(location.path);
                    return false;
                }
                String id = location.getId();
                // When the plain delete fails, the code works on the file's parents directly
                // through the shared Drive service.
                if (DriveHelper.deleteFile(id)) return true;
                String[] ids = location.ids;
                // The parent id is the next-to-last entry of the id chain. For example, ids
                // {"root","A","B"} give parent "A", while a chain of one entry or none gives null
                // and the delete fails below.
                String parentId = (ids != null && ids.length > 1) ? ids[ids.length - 2] : null;
                String itemId = location.getId();
                if ((TextUtils.isEmpty(parentId) || TextUtils.isEmpty(itemId)) || (DriveHelper.driveService == null)) {
                    owner.sendFailedPath(location.getPath());
                    return false;
                }
                byte[] lock = DriveHelper.driveLock;
                // Calls on the shared Drive service are serialized through DriveHelper.driveLock.
                synchronized (lock) {
                    try {
                        // Only the parents field is requested, because that is all the choice
                        // below needs. A null result skips to the failure report.
                        File meta = DriveHelper.driveService.files().get(itemId).setFields("parents").execute();
                        if (meta != null) {
                            List<String> parents = meta.getParents();
                            // With zero or one parent the file is deleted outright instead of
                            // being detached from a folder.
                            if ((parents == null) || (parents.size() <= 1)) {
                                DriveHelper.driveService.files().delete(itemId).execute();
                                return true;
                            }
                            // the file stays in its other folders; only this parent is dropped
                            for (String parent : parents) {
                                if (parent.equals(parentId)) {
                                    parents.remove(parent);
                                    break;
                                }
                            }
                            // The update removes only this parent, so the file remains
                            // in its other folders.
                            File update = new File();
                            // The empty File body changes no metadata; only the named parent is
                            // removed.
                            DriveHelper.driveService.files().update(itemId, update).setRemoveParents(parentId).execute();
                            return true;
                        }
                    } catch (IOException e) {
                        // A failed Drive request falls through to the failure report after the
                        // lock is released.
                        e.printStackTrace();
                    }
                }
                owner.sendFailedPath(location.getPath());
                return false;
            }
            default: {
                DeleteThread thread = owner;
                if (!thread.oneDriveReady) {
                    thread.sendFailedPath(location.path);
                    return false;
                }
                String id = location.getId();
                if (OneDriveManager.deleteItem(id)) return true;
                thread.sendFailedPath(location.getPath());
                return false;
            }
        }
    }

    /**
     * Only kind 1 has a batch path. It returns false when it cannot connect, when the client is
     * missing or the array is empty, when any item is not of type 3, or when the batch or its job
     * does not complete. Unlike delete, these failures send no path to the owner.
     */
    @Override
    public boolean deleteAll(NavLocation[] items) {
        switch (kind) {
            case 1: {
                // The item count is taken up front for the progress message sent if the batch goes
                // asynchronous.
                int count = items.length;
                DeleteThread thread = owner;
                if (!thread.dropboxReady) {
                    // Without an existing connection one is acquired here, with 16 attempts in
                    // all. Success is recorded in dropboxReady so later calls skip this step.
                    DbxClientV2 client = DropboxApi.acquireClient(3, thread.authCallback);
                    // retry the connection up to 15 more times
                    for (int retries = 15; client == null && retries > 0; retries--) {
                        client = DropboxApi.acquireClient(3, thread.authCallback);
                    }
                    if (client == null) {
                        // Failing to connect cancels the owner thread, not just this batch.
                        thread.cancelled = true;
                        return false;
                    }
                    thread.dropboxReady = true;
                }
                // The batch uses the static DropboxApi.dropboxClient, so a null client ends the
                // call even when the ready flag is set.
                if (DropboxApi.dropboxClient == null) return false;
                if (items.length == 0) return false;
                ArrayList<DeleteArg> deleteArgList = new ArrayList<>();
                try {
                    for (int i = 0; i < items.length; i++) {
                        NavLocation batchItem = items[i];
                        // A single item of any other type rejects the whole batch before any
                        // request is made.
                        if (batchItem.type != 3) return false;
                        deleteArgList.add(new DeleteArg(batchItem.path));
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return false;
                }
                byte[] lock = DropboxApi.batchLock;
                // The batch lock is held across the launch and the entire polling loop, so other
                // users of DropboxApi.batchLock wait until the job ends.
                synchronized (lock) {
                    DeleteBatchLaunch launch;
                    try {
                        launch = DropboxApi.dropboxClient.files().deleteBatch(deleteArgList);
                    } catch (DbxException e) {
                        e.printStackTrace();
                        return false;
                    }
                    // COMPLETE means the server finished during the call, and ASYNC_JOB_ID means a
                    // job must be checked later. Any other tag counts as failure.
                    switch (launch.tag()) {
                        case COMPLETE:
                            return true;
                        case ASYNC_JOB_ID:
                            // Before polling starts, the owner is sent message code 221 with the
                            // item count.
                            owner.sendMessage(221, 1, count, null);
                            String jobId = launch.getAsyncJobIdValue();
                            if (TextUtils.isEmpty(jobId)) return false;
                            // poll the batch job once a second until it finishes
                            while (true) {
                                DeleteBatchJobStatus status;
                                try {
                                    status = DropboxApi.dropboxClient.files().deleteBatchCheck(jobId);
                                } catch (DbxException e) {
                                    e.printStackTrace();
                                    return false;
                                }
                                // Only IN_PROGRESS keeps the loop going; any other status ends it
                                // with false.
                                switch (status.tag()) {
                                    case COMPLETE:
                                        return true;
                                    case IN_PROGRESS:
                                        break;
                                    default:
                                        return false;
                                }
                                // An interrupt only cuts the wait short, and polling continues.
                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException ignored) {
                                }
                            }
                        default:
                            return false;
                    }
                }
            }
            default:
                // Every kind other than 1 uses the inherited batch deletion.
                return super.deleteAll(items);
        }
    }
}
