/*
 * Background thread that fetches photo details for one viewer page from Dropbox, Google Drive or
 * OneDrive, chosen by the activity's loadMode. The constructor snapshots the item's file name,
 * lookup key and page position from the activity. run does the lookup off the UI thread and stores
 * the header plus details in the activity's exifCache. It hands the text to the UI thread through
 * ExifTextUpdate only if that page is still the one on screen.
 */
package app.thumbnail;

import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.google.api.services.drive.model.File;

import app.cloud.OneDriveManager;
import app.drive.DriveHelper;
import app.store.ExifTextUpdate;

import app.dropbox.DropboxApi;

import net.pelneza.filemanagerex.Utils;
import net.pelneza.filemanagerex.image.ImageViewerActivity;

public final class ExifLoadThread extends Thread {
    /**
     * Set from outside to suppress the on-screen update; it is read only after the lookup, so a
     * cancelled result is still cached.
     */
    public boolean cancelled = false;
    public final ImageViewerActivity activity;
    public final String header;
    public final String path;
    public final int position;

    public ExifLoadThread(ImageViewerActivity imageViewerActivity, int i) {
        super("Load EXIF from cloud");
        this.activity = imageViewerActivity;
        ImageItem imageItem = (ImageItem) imageViewerActivity.items.get(i);
        this.header = Utils.getName(imageItem.path);
        int loadMode = imageViewerActivity.loadMode;
        // Mode 3 looks items up by path and the other modes by id, the same split
        // ImagePagerAdapter uses for its schemes.
        this.path = loadMode == 3 ? imageItem.path : imageItem.id;
        this.position = i;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        String str;
        String info;
        ViewPager viewPager;
        final ImageViewerActivity imageViewerActivity = this.activity;
        // Nothing is fetched while EXIF display is off.
        if (imageViewerActivity.showExifInfo) {
            String str2 = this.path;
            int i = imageViewerActivity.loadMode;
            if (i != 3) {
                if (i != 4) {
                    if (i != 5) {
                        // Modes other than 3, 4 and 5 have no lookup and leave nothing cached.
                        return;
                    }
                    Utils.instance.oneDriveManager.getClass();
                    info = OneDriveManager.describeItem(imageViewerActivity, OneDriveManager.getItem(str2));
                } else {
                    Utils.instance.driveManager.getClass();
                    File file = DriveHelper.getFile(str2);
                    // A Drive folder yields no info, as does a Dropbox entry that is not a file.
                    info = !DriveHelper.isFolder(file) ? DriveHelper.buildPhotoInfo(imageViewerActivity, file) : null;
                }
            } else {
                Utils.instance.dropboxManager.getClass();
                Metadata metadata = DropboxApi.getMetadata(str2, true);
                info = metadata instanceof FileMetadata ? DropboxApi.buildPhotoInfo(imageViewerActivity, (FileMetadata) metadata) : null;
            }
            str = info;
            // Null or empty info caches nothing. Otherwise, for a file named photo.jpg, the cached
            // text is photo.jpg, a blank line, then the info.
            if (!TextUtils.isEmpty(str)) {
                final String str3 = this.header + "\n\n" + str;
                imageViewerActivity.exifCache.put(this.position, str3);
                // showExifInfo and the current page are checked again because either can change
                // while the lookup runs; after a swipe away only the cache entry remains.
                if (!this.cancelled && imageViewerActivity.showExifInfo && (viewPager = imageViewerActivity.viewPager) != null && viewPager.getCurrentItem() == this.position) {
                    imageViewerActivity.runOnUiThread(new ExifTextUpdate(this, str3));
                }
            }
        }
    }
}
