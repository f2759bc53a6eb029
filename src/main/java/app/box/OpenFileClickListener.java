/*
 * Handles the "open" button of a file dialog. It dismisses the dialog, gives images to the
 * built-in viewer when that accepts them, and otherwise sends an ACTION_VIEW intent carrying the
 * uri and MIME type. If no app takes the intent, it stops any local HTTP server. It then shows
 * dialog 410 when the activity finds an index for the type, or a no-app toast when it doesn't.
 * Mode 0 works on MainActivity and any other mode on MainTvActivity, with the same steps under
 * each activity's own member names.
 */
package app.box;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.files.LocalHttpServer;
import net.pelneza.filemanagerex.MainActivity;
import net.pelneza.filemanagerex.MainTvActivity;
import net.pelneza.filemanagerex.R;

public final class OpenFileClickListener implements View.OnClickListener {
    public final int mode;
    public final Activity activity;

    /**
     * May be null; it is dismissed only when present.
     */
    public final AlertDialog dialog;

    public final String mimeType;
    public final Uri uri;

    public OpenFileClickListener(Activity activity, AlertDialog dialog, String mimeType, Uri uri, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
        this.mimeType = mimeType;
        this.uri = uri;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                MainActivity fileActivity = (MainActivity) activity;
                Dialog alert = dialog;
                if (alert != null) {
                    alert.dismiss();
                }
                // When openImageViewer returns false, the image is offered to other apps like any
                // file.
                if (mimeType.startsWith("image") && fileActivity.openImageViewer()) {
                    return;
                }
                Intent intent = new Intent("android.intent.action.VIEW");
                // Data and type are set together, because setData alone clears the type that apps
                // are matched against.
                intent.setDataAndType(uri, mimeType);
                try {
                    fileActivity.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    // When no app is found, the server is stopped and cleared before a fallback is
                    // chosen.
                    LocalHttpServer httpServer = fileActivity.httpServer;
                    if (httpServer != null) {
                        httpServer.stop();
                        fileActivity.httpServer = null;
                    }
                    // An index of 0 or more is a match. The MIME type is stored in errorMessage
                    // before dialog 410 is shown.
                    int index = fileActivity.findPlayerForType(mimeType, true);
                    if (index >= 0) {
                        fileActivity.errorMessage = mimeType;
                        fileActivity.showDialog(410);
                    } else {
                        Toast.makeText(fileActivity, R.string.no_app_found, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            }
            // Same flow for the TV activity, which uses getViewerKind and lastError.
            default: {
                MainTvActivity mainActivity = (MainTvActivity) activity;
                Dialog alert = dialog;
                if (alert != null) {
                    alert.dismiss();
                }
                if (mimeType.startsWith("image") && mainActivity.openImageViewer()) {
                    return;
                }
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(uri, mimeType);
                try {
                    mainActivity.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    LocalHttpServer httpServer = mainActivity.httpServer;
                    if (httpServer != null) {
                        httpServer.stop();
                        mainActivity.httpServer = null;
                    }
                    int index = mainActivity.getViewerKind(mimeType, true);
                    if (index >= 0) {
                        mainActivity.lastError = mimeType;
                        mainActivity.showDialog(410);
                    } else {
                        Toast.makeText(mainActivity, R.string.no_app_found, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            }
        }
    }
}
