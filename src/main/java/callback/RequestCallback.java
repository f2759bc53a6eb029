/*
 * Delivers OneDrive SDK answers to the static fields of OneDriveManager for a waiting caller. Each
 * callback registers itself on creation as the expected one. Both outcomes are checked against
 * OneDriveManager.current under callbackLock, so an answer for an earlier, superseded request
 * changes nothing.
 */
package callback;

import com.onedrive.sdk.concurrency.AsyncMonitor;
import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.extensions.Drive;
import com.onedrive.sdk.extensions.Item;
import com.onedrive.sdk.extensions.Permission;

import app.cloud.OneDriveManager;

/**
 * Completion of a OneDrive request that a OneDriveManager caller waits for: the answer goes to the
 * manager's field of its type (result, monitor, permission or drive), then status turns 1 on
 * success or 2 on failure, while the manager still expects this callback. kind names the request (2 create/rename, 3 copy/move, 4 delete/link,
 * 5 logout/drive, 6 children, 7 item).
 */
public final class RequestCallback implements ICallback {
    public final int kind;

    public RequestCallback(int kind) {
        this.kind = kind;
        // Built right before its request is sent, so from now on only this answer counts.
        OneDriveManager.expect(this);
    }

    @Override
    public void success(Object answer) {
        synchronized (OneDriveManager.callbackLock) {
            // A late answer from a request that has since been replaced is dropped here.
            if (OneDriveManager.current != this) return;
            if (answer instanceof Item) {
                OneDriveManager.result = (Item) answer;
            } else if (answer instanceof AsyncMonitor) {
                OneDriveManager.monitor = (AsyncMonitor) answer;
            } else if (answer instanceof Permission) {
                OneDriveManager.permission = (Permission) answer;
            } else if (answer instanceof Drive) {
                OneDriveManager.drive = (Drive) answer;
            }
            // status is set after the answer field, under the same lock, so a caller reading under
            // callbackLock that sees 1 also finds the stored answer. An answer of none of these
            // types still counts as success.
            OneDriveManager.status = 1;
        }
    }

    @Override
    public void failure(ClientException ex) {
        ex.printStackTrace();
        synchronized (OneDriveManager.callbackLock) {
            if (OneDriveManager.current == this) OneDriveManager.status = 2;
        }
    }
}
