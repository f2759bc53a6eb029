/*
 * Signs out of Dropbox on its own thread in three steps. Under DropboxApi.lock it revokes the
 * token and clears the shared client, the lease and the generation. Under the DropboxApi class
 * lock it drops the stored token and the SDK's sign-in result. Then it tells the handler.
 */
package app.dropbox;

import android.os.Handler;

import com.dropbox.core.DbxException;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.v2.DbxClientV2;

/**
 * Signs out of Dropbox off the main thread: revokes the token, drops the client, the current
 * lease, the stored token and the SDK's kept sign-in result, then posts 102 to the handler.
 */
public final class DropboxLogoutTask extends Thread {
    public Handler handler;

    public DropboxLogoutTask(Handler handler) {
        super("Dropbox Logout");
        this.handler = handler;
    }

    @Override
    public final void run() {
        synchronized (DropboxApi.lock) {
            DbxClientV2 client = DropboxApi.dropboxClient;
            if (client != null) {
                try {
                    client.auth().tokenRevoke();
                } catch (DbxException e) {
                    e.printStackTrace();
                }
            }
            DropboxApi.dropboxClient = null;
            if (DropboxApi.pendingRelease != null) {
                // The lease is released once and then forgotten, so a later logout does not
                // release it again.
                DropboxApi.pendingRelease.run();
                DropboxApi.pendingRelease = null;
            }
            DropboxApi.generation = 0;
        }
        synchronized (DropboxApi.class) {
            if (DropboxApi.prefs != null) {
                DropboxApi.prefs.edit().remove(DropboxApi.TOKEN_KEY).apply();
            }
            AuthActivity.result = null; // the SDK keeps the sign-in's token for the process
        }
        if (handler != null) {
            handler.obtainMessage(102).sendToTarget();
            handler = null;
        }
    }
}
