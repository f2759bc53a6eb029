package app.cloud;

import com.onedrive.sdk.concurrency.IProgressCallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.extensions.Item;

/**
 * Success sets status 1 and the result, and failure sets 2. Each progress call refreshes
 * startTime, pushing back any timeout measured from it.
 */
public class ItemCallback implements IProgressCallback {

    @Override
    public final void success(Object result) {
        Item newItem = (Item) result;
        OneDriveManager.status = 1;
        OneDriveManager.result = newItem;
    }

    @Override
    public void progress(long current, long max) {
        OneDriveManager.startTime = System.currentTimeMillis();
    }

    @Override
    public final void failure(ClientException ex) {
        OneDriveManager.status = 2;
    }
}
