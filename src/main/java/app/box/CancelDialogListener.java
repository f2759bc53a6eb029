/*
 * Reacts to a button on the progress dialog that tracks an unzip task on the host activity. Every
 * action flags the running task as cancelled, detaches it, dismisses the progress dialog and
 * resets lastSelectedIndex to -1. Action 0 then also opens dialog 406, while any other action
 * stops there.
 */
package app.box;

import android.app.Dialog;
import android.content.DialogInterface;

import net.pelneza.filemanagerex.MainTvActivity;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MainTvItemClickListener parent;

    public CancelDialogListener(MainTvItemClickListener listener, int action) {
        this.action = action;
        this.parent = listener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        switch(this.action) {
            // Every action other than 0 lands here and tears down without opening a further
            // dialog.
            default:
                MainTvActivity host1 = this.parent.activity;
                if(host1.unzipTask != null) {
                    host1.unzipTask.cancelled = true;
                    // Clearing the field after setting the flag means a second press finds no task
                    // and skips this block.
                    host1.unzipTask = null;
                }

                if(host1.searchProgress != null) {
                    host1.searchProgress.dismiss();
                    host1.searchProgress = null;
                }

                host1.lastSelectedIndex = -1;
                return;
            case 0:
                MainTvActivity host = this.parent.activity;
                if(host.unzipTask != null) {
                    host.unzipTask.cancelled = true;
                    host.unzipTask = null;
                }

                if(host.searchProgress != null) {
                    host.searchProgress.dismiss();
                    host.searchProgress = null;
                }

                host.lastSelectedIndex = -1;
                host.showDialog(406);
        }
    }
}
