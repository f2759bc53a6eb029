/*
 * Lists one Google Drive folder on a background thread and reports the result to a handler. The
 * constructor accepts only a type 4 folder request that has a handler, and it prepares a full wake
 * lock that run holds while working. run acquires a Drive client, pages through the folder's
 * children into files and folders via addDriveFile, sorts them and stores them on the request. The
 * outcome is sent as message 207 with the request, 103 with an auth intent, or 208 otherwise, and
 * the Drive generation and the wake lock are then released. cancelTask, a type 0 DispatchTask,
 * stops the scan between pages by setting cancelled.
 */
package app.drive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.pelneza.filemanagerex.R;
import net.pelneza.filemanagerex.Utils;

import app.box.FileItem;

public final class DriveScanner extends Thread {

    public DriveHelper driveHelper;
    public PowerManager.WakeLock wakeLock = null;
    /**
     * Set once a Drive client was acquired in run; it gates releaseGeneration(4) at the end.
     */
    public boolean initialized = false;
    /**
     * Set by cancelTask, by the constructor's refusal or by any failure in run; run then reports
     * 208, or 103 when an auth intent exists.
     */
    public boolean cancelled = false;
    public final ArrayList<FileItem> folders = new ArrayList<>();
    public final ArrayList<FileItem> files = new ArrayList<>();
    public FileItem request;
    public Handler handler;
    public int requestCode;
    /**
     * Counts children whose names do not start with a dot.
     */
    public int fileCount = 0;
    /**
     * Summary of the direct subfolders, using the same 0/1/2 scheme as subfolderState; it is built
     * in addDriveFile.
     */
    public int hiddenState = 0;
    public Intent authIntent;
    public final DispatchTask cancelTask;

    /**
     * @param _request  FileItem to list files for
     * @param _handler  Handler to report back to
     */
    public DriveScanner(Activity activity, FileItem _request, int _requestCode, Handler _handler) {
        super("Google Drive Scanner");
        cancelTask = new DispatchTask(this, 0);
        // Only a type 4 folder request that has a handler is scanned. Anything else starts out
        // cancelled, and run reports that to the handler, if there is one.
        handler = _handler;
        if ((_request != null) && (_request.type == 4) && _request.isFolder && (_handler != null)) {
            request = _request;
            requestCode = _requestCode;
            driveHelper = Utils.instance.driveManager;
            PowerManager manager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            if (manager != null) {
                wakeLock = manager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "FileManagerEx:GoogleDriveScanner");
            }
        }
        else {
            cancelled = true;
        }
    }

    /**
     * Notify message handler with the status
     */
    @Override
    public final void run() {
        // A scan built without a handler ends here, before the wake lock is taken and without any
        // message.
        if (handler == null) return;
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        if (!cancelled) {
            if (!initialized) {
                Drive result = null;
                // Makes up to 16 attempts, with x counting from 15 to 0, and passes cancelTask
                // along on each one.
                for(int x = 15; ; --x) {
                    result = DriveHelper.acquireDrive(4, cancelTask);
                    if (result != null || x <= 0) break;
                }
                if (result == null) {
                    cancelled = true;
                } else {
                    initialized = true;
                }
            }
            if (!cancelled) {
                try {
                    // The request's id is used as the folder id for the listing.
                    String rootId = request.id;
                    FileList result;
                    Drive.Files.List listRequest;
                    listRequest = DriveHelper.listFiles(rootId);
                    if (listRequest != null) {
                        List<File> gFiles;
                        // A page is fetched only while the scan is not cancelled. The next page
                        // token is copied onto the request, and a null or empty token ends the
                        // listing.
                        do {
                            // Check cancelled flag
                            if (cancelled) {
                                break;
                            }
                            result = listRequest.execute();
                            gFiles = result.getFiles();
                            for (File gFile : gFiles) {
                                addDriveFile(gFile);
                            }
                            listRequest.setPageToken(result.getNextPageToken());
                        } while ((listRequest.getPageToken() != null) && (listRequest.getPageToken().length() > 0));
                    } else {
                        cancelled = true;
                    }
                }
                catch(UserRecoverableAuthIOException e) {
                    e.printStackTrace();
                    authIntent = e.getIntent();
                    cancelled = true;
                }
                catch(IOException e) {
                    // Other IO errors cancel without an intent, which leads to message 208.
                    cancelled = true;
                }
                // The request is filled in only on success, so a cancelled scan leaves the
                // request's previous children in place.
                if (!cancelled) {
                    Utils.sortItems(folders, true);
                    Utils.sortItems(files, false);
                    request.childCount = fileCount;
                    request.subfolders = folders;
                    request.children = files;
                    request.subfolderState = hiddenState;
                }
            }
        }
        Message msg;
        if (cancelled) {
            if (authIntent == null) {
                msg = handler.obtainMessage(208);
            } else {
                msg = handler.obtainMessage(103);
                msg.obj = authIntent;
            }
        }
        else {
            msg = handler.obtainMessage(207);
            msg.obj = request;
            msg.arg1 = requestCode;
        }
        msg.sendToTarget();
        handler = null;
        // Released only when initialized, meaning acquireDrive succeeded.
        if (initialized) {
            DriveHelper.releaseGeneration(4);
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Add a file to the current list
     * @param file Drive file to add
     */
    public final void addDriveFile(File file) {
        // Turns one Drive entry into a FileItem one level deeper than the request and adds it to
        // files. Folders are also added to folders after a probe of their own subfolders. An entry
        // with no name uses its id, and a leading dot marks it hidden and keeps it out of
        // fileCount. Folders and entries with no size get a byte size of 0.
        FileItem result;
        String name;
        if (TextUtils.isEmpty(file.getName())) {
            name = file.getId();
        }
        else {
            name = file.getName();
        }
        long modified = file.getModifiedTime().getValue();
        String mimeType = file.getMimeType();
        String resourceId = file.getId();
        boolean isDir = mimeType.equals("application/vnd.google-apps.folder");
        boolean forcedHidden = name.startsWith(".");
        int iconResId = isDir ? R.drawable.ic_ftp_folder : Utils.getMimeIconRes(mimeType);
        String webLink = file.getWebViewLink();
        if (!forcedHidden) ++fileCount;
        long byteSize = 0;
        if (!isDir) {
            Long size = file.getSize();
            if (size != null) byteSize = size;
        }
        // For a request with path [root, Docs], a child named a.txt gets [root, Docs, a.txt], and
        // its id is appended to pathIds in the same way.
        String[] pathParts = Arrays.copyOf(request.pathParts, request.pathParts.length + 1);
        String[] segmentNames = Arrays.copyOf(request.pathIds, request.pathIds.length + 1);
        pathParts[request.pathParts.length] = name;
        segmentNames[request.pathIds.length] = resourceId;
        result = new FileItem(4, name, pathParts, segmentNames, modified, mimeType, iconResId, isDir, forcedHidden, byteSize, webLink);
        result.depth = request.depth + 1;
        files.add(result);

        if (isDir) {
            // A hidden folder sets 1 and a visible one sets 2, and 2 is never lowered.
            if (hiddenState < 2) {
                if (forcedHidden) {
                    hiddenState = 1;
                }
                else {
                    hiddenState = 2;
                }
            }
            // 2: has a visible entry, 1: only hidden entries, 0: empty or not readable
            int state = 2;
            // The probe pages through the folder's subfolders until a name without a leading dot
            // appears. A folder holding only .cache ends with state 1, and an empty folder ends
            // with 0. An IO error or a null list request also gives 0, and a cancel mid-probe
            // keeps whatever was found so far.
            try {
                Drive.Files.List listRequest = DriveHelper.listFolders(resourceId);
                if (listRequest != null) {
                    boolean foundVisible = false;
                    boolean foundAny = false;
                    for (;;) {
                        // Check cancelled flag
                        if (cancelled) {
                            break;
                        }
                        FileList fileListResult = listRequest.execute();
                        List<File> gFiles = fileListResult.getFiles();
                        for (File subFolder : gFiles) {
                            // foundVisible is overwritten for each subfolder, and the break stops
                            // at the first visible one so that the value stays true.
                            foundVisible = !subFolder.getName().startsWith(".");
                            if (foundVisible) break;
                        }
                        if (foundVisible) {
                            break;
                        }
                        if (gFiles.size() > 0) {
                            foundAny = true;
                        }
                        listRequest.setPageToken(fileListResult.getNextPageToken());
                        // Loop back if pageToken != null && pageToken.length() > 0
                        if ((listRequest.getPageToken() == null) || (listRequest.getPageToken().length() <= 0)) {
                            break;
                        }
                    }
                    if (!foundVisible) {
                        state = foundAny ? 1 : 0;
                    }
                } else {
                    state = 0;
                }
            }
            catch(IOException e) {
                e.printStackTrace();
                state = 0;
            }
            result.subfolderState = state;
            folders.add(result);
        }
    }
}
