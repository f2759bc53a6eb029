package app.cloud;

import com.onedrive.sdk.concurrency.IProgressCallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.extensions.Item;

/**
 * Success sets the result and status 1, and failure sets 2. Each progress call refreshes
 * startTime, pushing back any timeout measured from it. All of this only while the manager
 * expects this callback's answer.
 */
public class ItemCallback implements IProgressCallback {

    @Override
    public final void success(Object result) {
        Item newItem = (Item) result;
        synchronized (OneDriveManager.callbackLock) {
            if (OneDriveManager.current != this) return;
            OneDriveManager.result = newItem;
            OneDriveManager.status = 1;
        }
    }

    @Override
    public void progress(long current, long max) {
        if (OneDriveManager.current == this) OneDriveManager.startTime = System.currentTimeMillis();
    }

    @Override
    public final void failure(ClientException ex) {
        synchronized (OneDriveManager.callbackLock) {
            if (OneDriveManager.current == this) OneDriveManager.status = 2;
        }
    }
}
