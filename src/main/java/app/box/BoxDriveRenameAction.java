/*
 * Renames one remote item on Box (mode 0) or Google Drive (any other mode) for a
 * FileOperationTask. Each path checks the item id, retries acquiring a client, and marks the task
 * so its cleanup releases that client. It then confirms the item still exists and sends the rename
 * under the service's shared lock. Failures go back through task.sendError with a code, and
 * success posts message 241 to the task's handler.
 */
package app.box;

import android.os.Message;
import android.text.TextUtils;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxSession;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.IOException;

import app.drive.DriveHelper;
import ralvorio.BoxApi;

public final class BoxDriveRenameAction implements FileAction {

    /**
     * Owning task: it supplies the new name, the handler and error reporting, and records which
     * client must be released.
     */
    public final FileOperationTask task;
    public final int mode;

    public BoxDriveRenameAction(final FileOperationTask task, final int mode) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public final void process(final FileItem item) {
        switch (mode) {
            case 0:
                renameBox(item);
                break;
            default:
                renameDrive(item);
                break;
        }
    }

    private void renameBox(final FileItem item) {
        // Without the remote item id nothing can be looked up, so the
        // error is -1.
        final String id = item.id;
        if (TextUtils.isEmpty(id)) {
            task.sendError(-1);
            return;
        }

        BoxSession session = null;
        // Up to 16 attempts: i drops 15, 14, … and the loop stops early only when a session
        // arrives; it gives up after the attempt that leaves i at -1.
        int i = 15;
        do {
            session = BoxApi.acquireSession(4, null);
            --i;
        } while (session == null && i >= 0);

        if (session == null) {
            task.sendError(-3);
            return;
        } else {
            // Set before any later failure, so cleanup still releases the session acquired above.
            task.boxUsed = true;
            boolean res = false;

            // An id that no longer resolves is reported as -1, the same code as a missing id.
            if (item.isFolder) res = BoxApi.getFolder(id) != null;
            else res = BoxApi.getFile(id) != null;
            if (!res) {
                task.sendError(-1);
                return;
            }

            BoxItem result = null;
            final boolean isFolder = item.isFolder;
            final String name = task.name;
            if ((isFolder ? BoxApi.folderApi != null : BoxApi.fileApi != null) && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                // BoxApi.lock serialises use of the shared folderApi and fileApi; a BoxException
                // leaves result null, which is reported as -3.
                synchronized (BoxApi.lock) {
                    try {
                        result = isFolder ? BoxApi.folderApi.getRenameRequest(id, name).send() : BoxApi.fileApi.getRenameRequest(id, name).send();
                    } catch (BoxException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (result == null) {
                task.sendError(-3);
                return;
            }

            Message msg = task.handler.obtainMessage(241);
            msg.arg1 = ((FileItem) task.request).isFolder ? 1 : 0; // Signal if file or folder.
            msg.sendToTarget();
        }
    }

    private void renameDrive(final FileItem item) {
        final String id = item.id;
        if (TextUtils.isEmpty(id)) {
            task.sendError(-1);
            return;
        }

        Drive drive = null;
        // Same 16-attempt retry as for Box; Drive failures use code -5 instead of -3.
        int i = 15;
        do {
            drive = DriveHelper.acquireDrive(4, null);
            --i;
        } while (drive == null && i >= 0);

        if (drive == null) {
            task.sendError(-5);
            return;
        } else {
            task.driveUsed = true;
            boolean res = DriveHelper.getFile(id) != null;
            if (!res) {
                task.sendError(-1);
                return;
            }

            File file = null;
            final String name = task.name;
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name) && DriveHelper.driveService != null) {
                // Metadata carrying only the new name is sent as the update under driveLock; an
                // IOException leaves file null, which is reported as -5.
                File metadata = new File();
                metadata.setName(name);
                synchronized (DriveHelper.driveLock) {
                    try {
                        file = DriveHelper.driveService.files().update(id, metadata).execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (file == null) {
                task.sendError(-5);
                return;
            }

            Message msg = task.handler.obtainMessage(241);
            msg.arg1 = ((FileItem) task.request).isFolder ? 1 : 0; // Signal if file or folder.
            msg.sendToTarget();
        }
    }

}
