/*
 * Prepares, on its own thread, a LocalHttpServer that serves one cloud file, then reports back
 * through the handler. run first acquires the client for the item's type (Dropbox for 3, OneDrive
 * for 5, Drive for 4), making up to sixteen attempts. It then confirms the remote item exists,
 * builds the server on the app's external files directory and attaches a DropboxFile or
 * MultiSourceFile wrapper as servedFile. Finally it posts 301 carrying the server, or 303 on any
 * failure. Every exit from run ends in release, which clears the handler and, unless acquisition
 * failed, hands back the clients.
 */
package app.box;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.google.api.services.drive.Drive;
import com.onedrive.sdk.extensions.IOneDriveClient;

import java.io.File;
import java.io.IOException;

import app.cloud.OneDriveManager;
import app.drive.DispatchTask;
import app.drive.DriveHelper;
import app.dropbox.DropboxApi;
import app.files.DropboxFile;
import app.files.LocalHttpServer;
import app.files.MultiSourceFile;
import net.pelneza.filemanagerex.Utils;

public final class HttpServerThread extends Thread {
    public final FileItem item;
    public final File cacheDir;
    public Handler handler;
    public LocalHttpServer server;
    /**
     * Set only when no client could be acquired; release then skips handing clients back.
     */
    public boolean failed = false;
    /**
     * Passed as the callback to every client acquisition attempt in run.
     */
    public final DispatchTask retryCallback = new DispatchTask(this, 22);

    public HttpServerThread(Context ctx, FileItem item, Handler handler) {
        super("Create HTTP Server");
        this.item = item;
        this.handler = handler;
        // Android returns null from getExternalFilesDir when shared storage is unavailable; the
        // value reaches LocalHttpServer unchecked.
        this.cacheDir = ctx.getExternalFilesDir(null);
    }

    public final void release() {
        // Clearing the handler first means sendResult must always run before release, since
        // sendResult dereferences handler.
        handler = null;
        if (!failed) {
            DropboxApi.releaseClient(2);
            DriveHelper.releaseGeneration(3);
            OneDriveManager.releaseClient(3);
        }
    }

    public final void sendResult(boolean ok) {
        // Success posts 301 with the server as the message object; failure posts 303 with a null
        // object.
        Message msg = handler.obtainMessage(ok ? 301 : 303);
        msg.obj = ok ? server : null;
        msg.sendToTarget();
    }

    @Override
    public final void run() {
        // A missing item fails at once, before any client is requested.
        if (item == null) {
            sendResult(false);
            release();
            return;
        }
        final String dropboxPath = item.path;
        final String cloudId = item.id;
        final int type = item.type;
        DispatchTask cb = retryCallback;
        if (type == 3) {
            DbxClientV2 client = null;
            // one initial attempt plus 15 retries
            for (int tries = 15; tries >= 0; tries--) {
                client = DropboxApi.acquireClient(2, cb);
                if (client != null) break;
            }
            // After sixteen null results, failed is set so that release does not return a client
            // that was never obtained.
            if (client == null) {
                failed = true;
                sendResult(false);
                release();
                return;
            }
            // Here the client exists but the path does not, so failure is reported while failed
            // stays false and release still returns the clients.
            if (!Utils.instance.dropboxManager.exists(dropboxPath)) {
                sendResult(false);
                release();
                return;
            }
        } else if (type == 5) {
            IOneDriveClient od = null;
            for (int tries = 15; tries >= 0; tries--) {
                od = OneDriveManager.acquireClient(3, cb);
                if (od != null) break;
            }
            if (od == null) {
                failed = true;
                sendResult(false);
                release();
                return;
            }
            if (Utils.instance.oneDriveManager.getItem(cloudId) == null) {
                sendResult(false);
                release();
                return;
            }
        } else if (type == 4) {
            Drive drive = null;
            for (int tries = 15; tries >= 0; tries--) {
                drive = DriveHelper.acquireDrive(3, cb);
                if (drive != null) break;
            }
            if (drive == null) {
                failed = true;
                sendResult(false);
                release();
                return;
            }
            if (Utils.instance.driveManager.getFile(cloudId) == null) {
                sendResult(false);
                release();
                return;
            }
        } else {
            // Types other than 3, 4 and 5 cannot be served this way and are reported as failures.
            sendResult(false);
            release();
            return;
        }
        try {
            // The server is created only after the remote item is confirmed, so every earlier
            // failure leaves server null.
            server = new LocalHttpServer(cacheDir);
        } catch (IOException e) {
            e.printStackTrace();
            // A construction failure reports 303 with failed still false, so the clients are still
            // released.
            sendResult(false);
            release();
            return;
        }
        if (type == 3) {
            DropboxFile df = new DropboxFile();
            df.store = Utils.instance.dropboxManager;
            if (df.store != null) {
                // Path and metadata are filled only when the Dropbox store exists; otherwise the
                // server gets an empty wrapper.
                df.path = dropboxPath;
                df.metadata = (FileMetadata) DropboxApi.getMetadata(dropboxPath, false);
            }
            server.servedFile = df;
        } else if (type == 5) {
            // The constructor argument differs by source: 1 here for type 5, and 0 below for type
            // 4.
            MultiSourceFile mf = new MultiSourceFile(1);
            mf.source = Utils.instance.oneDriveManager;
            if (mf.source != null) {
                mf.file = Utils.instance.oneDriveManager.getItem(cloudId);
            }
            server.servedFile = mf;
        } else if (type == 4) {
            MultiSourceFile mf = new MultiSourceFile(0);
            mf.source = Utils.instance.driveManager;
            if (mf.source != null) {
                mf.file = Utils.instance.driveManager.getFile(cloudId);
            }
            server.servedFile = mf;
        }
        if (!failed) {
            sendResult(true);
        }
        release();
    }
}
