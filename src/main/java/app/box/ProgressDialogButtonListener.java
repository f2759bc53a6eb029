/*
 * Handles the two buttons of the extraction progress dialog that FileListItemClickListener builds.
 * Mode 0 is the positive "hide" button and any other mode is the negative cancel button. Both flag
 * the running FileUnzipper as cancelled, dismiss and drop the progress dialog, and reset
 * dialogIndex to -1; mode 0 then reopens dialog 406.
 */
package app.box;

import android.app.Dialog;
import android.content.DialogInterface;

import net.pelneza.filemanagerex.MainActivity;

public final class ProgressDialogButtonListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * Gives access to the MainActivity that owns the unzipper and the progress dialog.
     */
    public final FileListItemClickListener owner;

    public ProgressDialogButtonListener(FileListItemClickListener owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                MainActivity listActivity = owner.activity;
                FileUnzipper fileTask = listActivity.unzipTask;
                if (fileTask != null) {
                    fileTask.cancelled = true;
                    listActivity.unzipTask = null;
                }
                Dialog spinner = listActivity.progressDialog;
                if (spinner != null) {
                    spinner.dismiss();
                    listActivity.progressDialog = null;
                }
                listActivity.dialogIndex = -1;
                // progressDialog is already null here. When dialog 406 is later dismissed,
                // DialogDismissListener therefore refreshes the entry list.
                listActivity.showDialog(406);
                return;
            }
            default: {
                MainActivity listActivity = owner.activity;
                FileUnzipper fileTask = listActivity.unzipTask;
                if (fileTask != null) {
                    fileTask.cancelled = true;
                    listActivity.unzipTask = null;
                }
                Dialog spinner = listActivity.progressDialog;
                if (spinner != null) {
                    spinner.dismiss();
                    listActivity.progressDialog = null;
                }
                listActivity.dialogIndex = -1;
                return;
            }
        }
    }
}
