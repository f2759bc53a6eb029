/*
 * Fetches a link for one cloud file path on a background thread and posts the result to a Handler.
 * The mode chooses the provider in the constructor and the branch in run: mode 0 takes the
 * OneDrive branch, and any other mode takes the Dropbox branch. Each branch acquires a client with
 * bounded retries and asks the provider for the link. It then posts a success message with the
 * link in obj, or a payload-free failure code, and releases the client it held.
 */
package app.cloud;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dropbox.core.v2.DbxClientV2;
import com.onedrive.sdk.extensions.IOneDriveClient;

import net.pelneza.filemanagerex.Utils;

import app.dropbox.DropboxApi;

public final class FileUrlThread extends Thread {
    public final Object provider;
    public final String path;
    public final Handler handler;
    /**
     * True only between a successful acquire and its release. Every exit of run checks it, so a
     * client is released at most once and never when none was acquired.
     */
    public boolean holdingClient = false;
    public final int mode;

    /**
     * Path and handler are stored the same way in both cases; only the provider object differs.
     */
    public FileUrlThread(String path, Handler handler, int mode) {
        super("Get File URL");
        this.mode = mode;
        // Mode 1 takes dropboxManager, and every other mode takes oneDriveManager as provider.
        switch (mode) {
            case 1:
                this.path = path;
                this.handler = handler;
                this.provider = Utils.instance.dropboxManager;
                break;
            default:
                this.path = path;
                this.handler = handler;
                this.provider = Utils.instance.oneDriveManager;
                break;
        }
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                String path = this.path;
                // A null or empty path sends no message at all, so the handler is never told about
                // it.
                if (!TextUtils.isEmpty(path)) {
                    // Retry until a client is available, at most 16 attempts
                    int retriesLeft = 15;
                    IOneDriveClient client;
                    while (true) {
                        client = OneDriveManager.acquireClient(4, null);
                        if (client != null) break;
                        if (retriesLeft <= 0) break;
                        retriesLeft--;
                    }
                    // All 16 attempts returned null, so code 284 is posted without a payload;
                    // holdingClient is still false here unless it was set from outside.
                    if (client == null) {
                        handler.obtainMessage(284).sendToTarget();
                        if (holdingClient) {
                            OneDriveManager.releaseClient(4);
                            holdingClient = false;
                        }
                        return;
                    }
                    // Marked before the provider call so the release below follows getDownloadUrl
                    // however its result turns out.
                    holdingClient = true;
                    String url = ((OneDriveManager)provider).getDownloadUrl(path);
                    // A null or empty URL posts the same 284 as a missing client, so the receiver
                    // cannot tell the two failures apart.
                    if (TextUtils.isEmpty(url)) {
                        handler.obtainMessage(284).sendToTarget();
                    } else {
                        // Success posts code 283 with the URL string as obj.
                        Message msg = handler.obtainMessage(283);
                        msg.obj = url;
                        msg.sendToTarget();
                    }
                    if (holdingClient) {
                        OneDriveManager.releaseClient(4);
                        holdingClient = false;
                    }
                    return;
                }
                if (holdingClient) {
                    OneDriveManager.releaseClient(4);
                    holdingClient = false;
                }
                return;
            }
            default: {
                String path = this.path;
                // Mirrors the OneDrive branch with the Dropbox client key 3 and codes 281 for
                // success and 282 for failure.
                if (!TextUtils.isEmpty(path)) {
                    // Retry until a client is available, at most 16 attempts
                    int retriesLeft = 15;
                    DbxClientV2 client;
                    while (true) {
                        client = DropboxApi.acquireClient(3, null);
                        if (client != null) break;
                        if (retriesLeft <= 0) break;
                        retriesLeft--;
                    }
                    if (client == null) {
                        handler.obtainMessage(282).sendToTarget();
                        if (holdingClient) {
                            DropboxApi.releaseClient(3);
                            holdingClient = false;
                        }
                        return;
                    }
                    holdingClient = true;
                    // Cast to DropboxApi, since the Dropbox branch reads the provider as that
                    // type.
                    String link = ((DropboxApi)provider).getLink(path);
                    if (TextUtils.isEmpty(link)) {
                        handler.obtainMessage(282).sendToTarget();
                    } else {
                        Message msg = handler.obtainMessage(281);
                        msg.obj = link;
                        msg.sendToTarget();
                    }
                    if (holdingClient) {
                        DropboxApi.releaseClient(3);
                        holdingClient = false;
                    }
                    return;
                }
                if (holdingClient) {
                    DropboxApi.releaseClient(3);
                    holdingClient = false;
                }
                return;
            }
        }
    }
}
