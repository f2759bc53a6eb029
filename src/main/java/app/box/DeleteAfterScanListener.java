package app.box;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

import net.pelneza.filemanagerex.MainActivity;
import net.pelneza.filemanagerex.MainTvActivity;

/**
 * Runs when a media scan finishes: it deletes the file, then rescans the same path. Mode 0 expects
 * MainActivity and any other mode MainTvActivity.
 */
public final class DeleteAfterScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final int mode;
    public final Activity activity;

    public final File file;

    public DeleteAfterScanListener(Activity activity, File file, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        switch (mode) {
            case 0: {
                MainActivity fileActivity = (MainActivity) activity;
                int[] gridSizes;
                gridSizes = MainActivity.GRID_SIZES;
                fileActivity.getClass();
                // The result of delete() is ignored, so the rescan runs even if the file still
                // exists.
                file.delete();
                String absolutePath = file.getAbsolutePath();
                String[] paths = new String[]{absolutePath};
                // The second scan passes no callback, so it cannot re-enter this listener and
                // loop.
                MediaScannerConnection.scanFile(fileActivity, paths, null, null);
                return;
            }
            default: {
                MainTvActivity tvActivity = (MainTvActivity) activity;
                int[] emptyIntArray = MainTvActivity.BORDER_TABLE;
                tvActivity.getClass();
                file.delete();
                String absolutePath = file.getAbsolutePath();
                String[] paths = new String[]{absolutePath};
                MediaScannerConnection.scanFile(tvActivity, paths, null, null);
                return;
            }
        }
    }
}
