/*
 * Runs on its own thread to check Google Drive access and, when that check raises a recoverable
 * auth error, sends the consent intent to the caller's handler as message 103.
 */
package app.drive;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.Drive;

import java.io.IOException;

import net.pelneza.filemanagerex.Utils;

public final class DriveAuthorizer extends Thread {

    public final DriveHelper helper = Utils.instance.driveManager;
    public Handler handler;
    public Intent authIntent;

    /**
     * @param _handler Handler to report back to
     */
    public DriveAuthorizer(Handler _handler) {
        super("Google Drive Authorizer");
        handler = _handler;
    }

    @Override
    public final void run() {
        // Makes up to 16 attempts: x counts down from 15 to 0, and the loop stops at the first
        // non-null Drive.
        int x = 15;
        Drive drive;
        for (;;) {
            drive = DriveHelper.acquireDrive(2, null);
            if (drive != null || x <= 0) break;
            --x;
        }
        // With no Drive the thread ends without a message, so releaseGeneration(2) is reached only
        // after a Drive was acquired.
        if (drive == null) return;
        try {
            DriveHelper.checkConnection();
        }
        catch(GooglePlayServicesAvailabilityIOException e) {
            e.printStackTrace();
            int status = e.getConnectionStatusCode();
            Log.e("GoogleDriveAuthorizer", "ConnectionStatusCode=" + status);
        }
        catch(UserRecoverableAuthIOException e) {
            e.printStackTrace();
            authIntent = e.getIntent();
        }
        catch(IOException e) {
            e.printStackTrace();
        }
        // Only a recoverable auth error sets authIntent; the other failures are logged and end
        // without a message.
        if (authIntent != null && handler != null) {
            Message msg = handler.obtainMessage(103);
            msg.obj = authIntent;
            msg.sendToTarget();
        }
        handler = null;
        DriveHelper.releaseGeneration(2);
    }

}
