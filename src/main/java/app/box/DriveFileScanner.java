/*
 * Measures one Google Drive item for the info thread. It looks the item up by id and stops at
 * once, with cancelled set, if the item is missing or trashed. It then posts the owner names. A
 * plain file gets only its detail text posted. A folder is walked recursively page by page, adding
 * up file sizes and counts. The walk shares two fields with InfoCollectorThread: cancelled stops
 * every step, and lastUpdate limits progress messages to one per 100 ms.
 */
package app.box;

import android.app.Activity;
import android.text.TextUtils;

import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.User;

import app.drive.DriveHelper;

import java.io.IOException;
import java.util.List;

public final class DriveFileScanner implements SizeCounter {
    /**
     * Owning thread; its cancelled flag and lastUpdate time are read and written during the walk.
     */
    public final InfoCollectorThread task;

    /**
     * Running sums over counted files only, read back through getCount and getTotalSize once
     * measure returns.
     */
    public long totalBytes;
    public int fileCount;

    public DriveFileScanner(InfoCollectorThread task) {
        this.task = task;
        totalBytes = 0;
        fileCount = 0;
    }

    @Override
    public final int getCount() {
        return fileCount;
    }

    @Override
    public final long getTotalSize() {
        return totalBytes;
    }

    @Override
    public final void measure(FileItem fileItem) {
        InfoCollectorThread task = this.task;
        DriveHelper helper = task.googleHelper;

        com.google.api.services.drive.model.File rootFile;
        { /* look up the drive file */
            // The Drive lookup key is read from id, not from path.
            String path = fileItem.id;
            rootFile = helper.getFile(path);
        }

        // A missing or trashed root sets cancelled, so the thread posts no final total for it.
        if ((rootFile == null) || rootFile.getTrashed()) {
            task.cancelled = true;
            return;
        }

        { /* fetch owner's name */
            List<User> owners = rootFile.getOwners();
            if (owners != null) {
                int num = owners.size();
                if (num == 1) {
                    // infoId 2 carries the owner text; several owners are joined with ", ", e.g.
                    // owners A, B and C give "A, B, C".
                    task.postResult(-1, 2, owners.get(0).getDisplayName());
                } else if (num > 1) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < num; i++) {
                        sb.append(owners.get(i).getDisplayName());
                        if (i < num - 1) {
                            sb.append(", ");
                        }
                    }
                    task.postResult(-1, 2, sb.toString());
                }
            }
        }

        if (!helper.isFolder(rootFile)) {

            { /* post the file's details and stop */
                Activity activity = task.activity;
                String result = helper.buildPhotoInfo(activity, rootFile);
                if (!TextUtils.isEmpty(result)) {
                    task.postResult(-1, 4, result);
                }
            }

            // A single file is not sized; cancelling makes InfoCollectorThread skip its final
            // count and total message.
            task.cancelled = true;
            return;
        }

        collectFile(rootFile);
    }

    public final void collectFile(com.google.api.services.drive.model.File file) {
        InfoCollectorThread task = this.task;
        DriveHelper helper = task.googleHelper;

        if (task.cancelled || file.getTrashed()) {
            return;
        }

        if (!helper.isFolder(file)) {
            // Files that report no size are left out of both the count and the total.
            Long size = file.getSize();
            if (size != null) {
                totalBytes += size;
                fileCount++;
                long now = System.currentTimeMillis();
                // lastUpdate starts at 0, so the first counted file posts at once and later ones
                // only after more than 100 ms have passed.
                if (now - task.lastUpdate > 100) {
                    task.lastUpdate = now;
                    task.postResult(fileCount, 0, totalBytes);
                }
            }
            return;
        }

        try { /* build list of children and then walk recursively */
            String id = file.getId();
            com.google.api.services.drive.Drive.Files.List req = helper.listFiles(id);
            if (req == null) {
                return;
            }

            // Each pass fetches one page of children; the next page token is set on the same
            // request until it comes back null or empty.
            while (!task.cancelled) {
                FileList result = req.execute();
                for (com.google.api.services.drive.model.File child : result.getFiles()) {
                    if (task.cancelled) {
                        break;
                    }
                    collectFile(child);
                }

                req.setPageToken(result.getNextPageToken());
                if ((req.getPageToken() == null) || (req.getPageToken().length() <= 0)) {
                    break;
                }
            }
        } catch (IOException e) {
            // A failed page ends only this folder's walk; the recursive caller goes on with its
            // remaining siblings.
            e.printStackTrace();
        }
    }
}
