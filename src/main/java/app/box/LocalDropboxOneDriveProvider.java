/*
 * Carries out the per-entry steps of a FileCopier task for one storage kind that is fixed at
 * construction. These steps are server move or copy, streamed write, folder creation, delete,
 * listing, opening, naming, sizing and folder checks. Each method switches on kind and reads or
 * updates the task's shared state: cancelled, pendingRename, skipExisting, overwrite, the
 * copiedPaths and scanPaths lists, and the progress sent through postUpdate. Failures are reported
 * with sendCurrentPath before returning false, -1 or null, and some also set task.cancelled so
 * that later entries stop early. For each file, progress codes 2, 3 and 4 are posted in that
 * order.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import android.net.Uri;
import android.text.TextUtils;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxUploader;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.onedrive.sdk.extensions.Item;
import com.onedrive.sdk.extensions.ItemReference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import callback.RequestCallback;
import app.media.MediaDatabaseUpdater;
import app.cloud.OneDriveManager;
import app.files.StorageProvider;
import app.dropbox.DropboxApi;
import net.pelneza.filemanagerex.Utils;

/**
 * Handles one transfer step for a single storage kind. Kind 0 works on Dropbox paths, kind 1 on
 * local java.io.File objects, and any other value on OneDrive items. An entry argument is either
 * a NavLocation or the native object of that kind (Metadata, File or Item).
 */
public final class LocalDropboxOneDriveProvider extends StorageProvider {

    /**
     * Selects the branch of every switch (0, 1 or any other value) for the whole life of the
     * provider.
     */
    public final int kind;
    /**
     * Shared task whose flags and lists every method reads and writes; the provider keeps no other
     * state.
     */
    public final FileCopier task;

    public LocalDropboxOneDriveProvider(FileCopier task, int kind) {
        this.kind = kind;
        this.task = task;
    }

    /**
     * Moves or copies one Dropbox entry on the server. Returns true to go on with the next entry,
     * and false to abort or to skip an existing folder. A task that is already cancelled returns
     * true, so it is not reported as a new failure.
     */
    private boolean prepareEntry(Object entryFrom, Object entryTo) {

        if (task.cancelled) {
            return true;
        }
        String oldPath, oldFilename;
        // The source path and name come from a NavLocation when one is given. Any other object is
        // cast to Metadata, and getPathLower supplies the lower-cased path used in the server
        // calls.
        if (entryFrom instanceof NavLocation) {
            NavLocation context = (NavLocation) entryFrom;
            oldPath = context.path;
            oldFilename = context.getName();
        } else {
            Metadata metadata = (Metadata) entryFrom;
            oldPath = metadata.getPathLower();
            oldFilename = metadata.getName();
        }
        if (task.pendingRename) {
            // The rename applies once: the flag is cleared, so the next entry keeps its own name.
            String newFilename = task.uniqueName(3, oldFilename, entryTo instanceof NavLocation ? ((NavLocation) entryTo).path : ((Metadata) entryTo).getPathLower());
            oldFilename = newFilename;
            task.pendingRename = false;
        }
        // This is the same destination folder path that was passed to uniqueName above.
        String destFolderPath2;
        if (entryTo instanceof NavLocation)
            destFolderPath2 = ((NavLocation) entryTo).path;
        else
            destFolderPath2 = ((Metadata) entryTo).getPathLower();
        String destFilePath;
        // The slash is added only when missing, so a root destination gives "/a.txt" and "/docs"
        // gives "/docs/a.txt", never "//a.txt".
        destFilePath = destFolderPath2 + (destFolderPath2.endsWith("/") ? "" : "/") + oldFilename;
        Metadata oldEntry;
        // The source is looked up again. If it is gone, the whole task is cancelled, not just this
        // entry.
        oldEntry = task.dropboxManager.getMetadata(oldPath, false);
        if (oldEntry == null) {
            task.sendCurrentPath(destFilePath);
            task.cancelled = true;
            return false;//abort
        }
        boolean exists;
        // The existence check is made on the full destination file path, not on the folder.
        exists = task.dropboxManager.exists(destFilePath);

        if (exists) {
            // With skipExisting set, the existing destination is deleted first so the move or copy
            // below can take its place.
            if (task.skipExisting && !task.cancelled) {
                task.dropboxManager.delete(destFilePath);
            } else {
                // Without skipExisting, an existing file is recorded as copied and counted as
                // done. An existing folder returns false.
                if (oldEntry instanceof FolderMetadata)
                    return false;//folder, skip ahead
                task.copiedPaths.add(destFilePath);
                return true;
            }
        }
        // Progress is posted only for files, so a folder moved or copied on the server posts
        // nothing. The size posted is 0 because no bytes pass through this method.
        if (oldEntry instanceof FileMetadata) {
            // update codes: 2 = current file, 3 = total size, 4 = bytes done
            task.postUpdate(2, 0, FileCopier.relativePath(task, destFilePath));
            task.postUpdate(3, 0, 0L);
        }
        Object fileInfo;
        // The overwrite flag selects a server-side move; otherwise a server-side copy is made.
        if (task.overwrite) {
            fileInfo = task.dropboxManager.move(oldPath, destFilePath);
        } else {
            fileInfo = null;
            // With an empty path or no client, no request is made and fileInfo stays null, which
            // aborts the task.
            if (!TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(destFilePath) && DropboxApi.dropboxClient != null) {
                // Calls to the shared Dropbox client go through DropboxApi.lock. A DbxException
                // leaves fileInfo null, which cancels the task below.
                synchronized (DropboxApi.lock) {
                    try {
                        fileInfo = DropboxApi.dropboxClient.files().copyV2(oldPath, destFilePath).getMetadata();
                    } catch (DbxException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // A failed move and a failed copy end the same way: the destination is reported and the
        // whole task is cancelled.
        if (fileInfo == null) {
            task.sendCurrentPath(destFilePath);
            task.cancelled = true;
            return false;//abort
        }
        return true;//continue
    }

    @Override
    public final boolean move(Object entryFrom, Object entryTo) {

        boolean ok;

        // Kind 0 hands the entry to prepareEntry; the other kinds do the move inline.
        switch (kind) {
            case 0:
                ok = prepareEntry(entryFrom, entryTo);
                break;

            case 1: {
                ok = false;
                ArrayList<String> scanPaths = task.scanPaths;
                if (task.overwrite) {
                    NavLocation from = (NavLocation) entryFrom;
                    String source = from.getPath();
                    String targetFolder = ((NavLocation) entryTo).getPath();
                    // The target keeps the source's name inside the target folder, so
                    // /sdcard/a.txt moved into /sdcard/docs becomes /sdcard/docs/a.txt.
                    File target = new File(new File(targetFolder), from.getName());
                    // renameTo returns false when it cannot rename, for example across file
                    // systems. When overwrite is not set, ok stays false.
                    ok = new File(source).renameTo(target);
                    if (ok) {
                        if (target.isFile()) {
                            // For a moved file, both the old path and the target folder are queued
                            // for the media scan. A moved folder instead gets a full
                            // MediaDatabaseUpdater pass over the target folder.
                            scanPaths.add(source);
                            scanPaths.add(targetFolder);
                        } else {
                            new MediaDatabaseUpdater(task.activity, targetFolder).start();
                        }
                    }
                }
            }
            break;

            default: {//OneDrive code
                ok = true;
                // A task that is already cancelled returns true before any request, as in
                // prepareEntry.
                if (task.cancelled)
                    return true;

                final String sourceId = ((NavLocation) entryFrom).getId();
                // The source item is fetched again by id. If it is gone, the task's destination
                // path, not the source, is reported and the whole task is cancelled.
                Item oldEntry = task.oneDriveManager.getItem(sourceId);
                if (oldEntry == null) {
                    task.sendCurrentPath(task.destination.path);
                    task.cancelled = true;
                    return false;//abort
                }
                String filename = oldEntry.name;
                final String targetParentId = ((NavLocation) entryTo).getId();
                // targetName serves only progress and failure reports; the requests themselves
                // work on ids.
                String targetName = ((NavLocation) entryTo).getPath() + "/" + filename;
                if (task.cancelled)
                    return ok;
                // With overwrite, the item is moved by patching its parentReference to the target
                // folder id, so it keeps its name.
                if (task.overwrite) {
                    Item target = null;
                    // An empty id or a missing client skips the request, so target stays null and
                    // the move fails.
                    if (!TextUtils.isEmpty(sourceId) && !TextUtils.isEmpty(targetParentId) && OneDriveManager.client != null) {
                        Item update = new Item();
                        ItemReference reference = new ItemReference();
                        reference.id = targetParentId;
                        update.parentReference = reference;
                        // OneDrive's patch is asynchronous, so its outcome comes back through the
                        // static result and status fields. Holding the lock keeps a second request
                        // from resetting those fields while this one waits. Status 0 means still
                        // pending, and the result stays null unless the callback fills it.
                        synchronized (OneDriveManager.lock) {
                            OneDriveManager.result = null;
                            OneDriveManager.status = 0;
                            OneDriveManager.startTime = System.currentTimeMillis();
                            // login may have cleared the client while this thread waited for the lock
                            if (OneDriveManager.client == null) OneDriveManager.status = 2;
                            else OneDriveManager.client.getDrive().getItems(sourceId).buildRequest().patch(update, new RequestCallback(3));
                            // wait for the callback, giving up after 10 seconds
                            while (OneDriveManager.status == 0) {
                                if (System.currentTimeMillis() - OneDriveManager.startTime > 10000L) {
                                    // After 10000 ms the status is forced off 0 so the loop ends.
                                    // The result is then still null and the move counts as failed.
                                    OneDriveManager.status = 3;
                                    // The continue re-tests the loop condition, which now fails
                                    // because status is 3.
                                    continue;
                                }
                                try {
                                    // Polls every 10 ms while holding the lock. An interrupt is
                                    // swallowed and polling goes on.
                                    Thread.sleep(10L);
                                } catch (InterruptedException e) {
                                }
                            }
                            target = OneDriveManager.result;
                        }
                    }
                    // A non-null result means success. A failed move reports the path and returns
                    // false but leaves the task running, unlike a failed file copy.
                    if (target != null)
                        return ok;
                    task.sendCurrentPath(targetName);
                    ok = false;
                } else {
                    // A folder copy creates the folder, then copies only the items in the current
                    // page of its children, one level deep. A failed child stops the loop with ok
                    // false, but does not cancel the task.
                    if (task.oneDriveManager.isFolder(oldEntry)) {
                        if (task.cancelled)
                            return ok;
                        filename = oldEntry.name;
                        final String destFolderPath = targetName;
                        // The new folder takes the source's name under the target parent id.
                        Item target = task.oneDriveManager.createFolder(filename, targetParentId);
                        if (target != null) {
                            if (task.cancelled)
                                return ok;
                            // Children are fetched only when the item arrived without them.
                            if (oldEntry.children == null)
                                oldEntry = task.oneDriveManager.getItemWithChildren(oldEntry.id);

                            if (oldEntry.children == null)
                                return ok;
                            List<Item> list = oldEntry.children.getCurrentPage();
                            if (list == null)
                                return ok;
                            for (Item item : list) {
                                // A null from copyItem counts as failure. The reported path joins
                                // destFolderPath and the child name with exactly one slash.
                                if (task.oneDriveManager.copyItem(item.id, item.name, target.id) == null) {
                                    StringBuilder sb = new StringBuilder(destFolderPath);
                                    sb.append(destFolderPath.endsWith("/") ? "" : "/").append(item.name);
                                    task.sendCurrentPath(sb.toString());
                                    ok = false;
                                    break;
                                }
                                if (task.cancelled)
                                    return ok;
                            }
                        } else {
                            // If the folder cannot be created, the path is reported and false
                            // returned without cancelling the task.
                            task.sendCurrentPath(destFolderPath);
                            ok = false;
                        }
                    } else {
                        // A failed file copy cancels the whole task, unlike a failed child of a
                        // folder copy.
                        if (task.oneDriveManager.copyItem(sourceId, filename, targetParentId) == null) {
                            task.sendCurrentPath(targetName);
                            task.cancelled = true;
                            ok = false;
                        }
                    }
                }
            }
            break;
        }
        return ok;
    }

    // returns -1 on failure, 0 when written, 1 when an existing file was skipped
    @Override
    public final int write(Object entryTo, String convertedName, long fileSize, InputStream fis) {
        // A -1 from the base write ends the call before anything is opened or written.
        if (-1 == super.write(entryTo, convertedName, fileSize, fis))
            return -1;
        boolean ok;
        String filePath;
        switch (kind) {
            case 0:
                String parentPath;
                if (entryTo instanceof NavLocation)
                    parentPath = ((NavLocation) entryTo).path;
                else
                    parentPath = ((Metadata) entryTo).getPathLower();
                // A parent of "/docs" and the name "a.txt" give "/docs/a.txt", and a parent of "/"
                // gives "/a.txt".
                filePath = parentPath + (parentPath.endsWith("/") ? "" : "/") + convertedName;
                // An existing target is always recorded in copiedPaths. Without skipExisting, the
                // input is closed and 1 is returned. With it set, the upload goes ahead.
                if (task.dropboxManager.exists(filePath)) {
                    task.copiedPaths.add(filePath);
                    if (!task.skipExisting) {
                        if (fis != null) try {
                            fis.close();
                        } catch (IOException e) {
                        }
                        return 1;
                    }
                }
                DbxUploader uploader = task.dropboxManager.upload(filePath, task.skipExisting);

                if (uploader == null) {
                    task.sendCurrentPath(filePath);
                    if (fis != null) try {
                        fis.close();
                    } catch (IOException e) {
                    }
                    return -1;
                }
                try {
                    OutputStream outputStream = uploader.getOutputStream();
                    // Data moves in 32768-byte chunks, and the posted progress is the running
                    // total. A 100000-byte file posts 32768, 65536, 98304, then 100000.
                    byte[] buffer = new byte[32768];
                    int read;
                    long total = 0;
                    // The upload's progress starts with the relative target path and the fileSize
                    // passed in by the caller, not a measured size.
                    task.postUpdate(2, 0, FileCopier.relativePath(task, filePath));
                    task.postUpdate(3, 0, fileSize);

                    // Reads up to 32768 bytes per pass until the stream reports end of data.
                    while ((read = fis.read(buffer, 0, 32768)) != -1) {

                        // Cancellation is checked after each read and before the write, so the
                        // last chunk read is dropped.
                        if (task.cancelled)
                            break;
                        total += read;
                        task.postUpdate(4, 0, total);
                        outputStream.write(buffer, 0, read);
                    }
                    // ok stays true after a cancel break; the cancel is handled by the abort
                    // below.
                    ok = true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    ok = false;
                } catch (IOException e) {
                    e.printStackTrace();
                    ok = false;
                }
                if (task.cancelled || !ok) {
                    // A cancelled or failed upload is aborted instead of finished, so the partial
                    // stream is not committed as a file.
                    uploader.abort();
                } else {
                    try {
                        // finish commits the upload, and close runs only when finish did not
                        // throw.
                        uploader.finish();
                        uploader.close();
                    } catch (DbxException e) {
                        ok = false;
                        e.printStackTrace();
                    }
                }
                try {
                    // The input is closed on every way out of the Dropbox branch, and the early
                    // returns above close it too.
                    fis.close();
                } catch (IOException e) {
                }
                if (!ok)
                    task.sendCurrentPath(filePath);
                // Returns 0 for a finished or cancelled upload and -1 for any failure.
                return ok ? 0 : -1;
            case 1:
                File targetFile;
                // The target is the converted name inside the folder, which is given either as a
                // NavLocation path or as a File.
                if (entryTo instanceof NavLocation)
                    targetFile = new File(new File(((NavLocation) entryTo).getPath()), convertedName);
                else
                    targetFile = new File((File) entryTo, convertedName);
                // Unlike the Dropbox branch, the path recorded for an existing target is the
                // absolute local path.
                if (targetFile.exists()) {
                    filePath = targetFile.getAbsolutePath();
                    task.copiedPaths.add(filePath);
                    if (!task.skipExisting) {
                        if (fis != null) try {
                            fis.close();
                        } catch (IOException e) {
                        }
                        return 1;
                    }
                }
                OutputStream outputStream = null;
                ok = true;
                try {
                    // FileOutputStream truncates an existing file, so with skipExisting set an
                    // existing target is rewritten from the start.
                    outputStream = new FileOutputStream(targetFile);

                    byte[] buffer = new byte[32768];
                    int read;
                    long total = 0;
                    task.postUpdate(2, 0, FileCopier.relativePath(task, targetFile.getAbsolutePath()));
                    task.postUpdate(3, 0, fileSize);
                    // The target is queued for scanning before any bytes are written, so it is
                    // queued even if the copy fails.
                    task.scanPaths.add(targetFile.getAbsolutePath());
                    while ((read = fis.read(buffer, 0, 32768)) != -1) {
                        // A cancel leaves ok true, so a cancelled local copy returns 0.
                        if (task.cancelled)
                            break;
                        total += read;
                        task.postUpdate(4, 0, total);

                        outputStream.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ok = false;
                } finally {
                    // The finally block runs on success, failure and cancel alike, so the input is
                    // always closed here.
                    if (fis != null)
                        try {
                            fis.close();
                        } catch (IOException e) {
                        }
                    if (outputStream != null)
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                        }
                }

                if (!ok) {
                    task.sendCurrentPath(targetFile.getAbsolutePath());
                    return -1;
                }
                // A written or cancelled local copy falls through to the final return of 0.
                break;
            default://OneDrive code
                String parentId;
                String targetPath;
                if (entryTo instanceof NavLocation) {
                    // For a NavLocation, the parent id and the path come straight from it.
                    parentId = ((NavLocation) entryTo).getId();
                    targetPath = ((NavLocation) entryTo).getPath();
                } else {
                    Item parent = (Item) entryTo;
                    parentId = parent.id;
                    // The parent's path is taken from the Uri form of parentReference.path. If
                    // that yields nothing, the raw string is used as is.
                    String path = Uri.parse(parent.parentReference.path).getPath();
                    if (TextUtils.isEmpty(path)) {
                        path = parent.parentReference.path;
                        // replaceFirst turns "/drive/root:/Docs" into "/Docs".
                        path = path.replaceFirst("/drive/root:/", "/");
                    }
                    // The parent's own name is appended to its parent's path to give the folder's
                    // full path, so "/Docs" and "Work" give "/Docs/Work".
                    targetPath = new StringBuilder(path).append(path.endsWith("/") ? "" : "/").append(parent.name).toString();
                }
                final String filename = convertedName;

                // The file name is appended the same way. This path is used only for progress and
                // failure reports.
                targetPath = new StringBuilder(targetPath).append(targetPath.endsWith("/") ? "" : "/").append(filename).toString();
                task.postUpdate(2, 0, FileCopier.relativePath(task, targetPath));
                task.postUpdate(3, 0, fileSize);

                // Cancelling before the upload reports 0, not -1, so the caller does not flag it
                // as a failure. The unread input is closed.
                if (task.cancelled) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                    return 0;//cancelled
                }

                // A StreamProgressCloser built from this provider and the input is passed with the
                // upload. Success is judged only by a non-null result.
                Object fileInfo = task.oneDriveManager.uploadFile(filename, fileSize, fis, parentId,
                        new StreamProgressCloser(this, fis, 0));

                // A failed OneDrive upload reports the path and returns -1, but does not cancel
                // the task.
                if (fileInfo == null) {
                    task.sendCurrentPath(targetPath);
                    return -1;
                }
                break;
        }
        return 0;
    }

    @Override
    public final Object createFolder(Object entryTo, String name) {
        boolean isOK;

        // Returns the new folder in the kind's native form (Metadata, File or Item), or null on
        // failure. The other methods accept that form back as entryTo.
        Object result;
        switch (kind) {

            case 0:
                String parentPath;
                if (entryTo instanceof NavLocation)
                    parentPath = ((NavLocation) entryTo).path;
                else
                    parentPath = ((Metadata) entryTo).getPathLower();
                // A parent of "/docs" and the name "new" give "/docs/new".
                String folderPath = parentPath + (parentPath.endsWith("/") ? "" : "/") + name;
                // Returns the new folder's metadata, or null after reporting the path.
                entryTo = task.dropboxManager.createFolder(folderPath);

                if (entryTo == null)
                    task.sendCurrentPath(folderPath);
                result = entryTo;
                break;

            case 1:
                File moveFile;

                if (entryTo instanceof NavLocation)
                    moveFile = new File(new File(((NavLocation) entryTo).getPath()), name);
                else
                    moveFile = new File((File) entryTo, name);
                // An existing directory is reused as is. Only a newly made one (mkdirs, parents
                // included) is queued for scanning. Null is returned on failure.
                isOK = moveFile.exists() && moveFile.isDirectory();
                if (!isOK) {
                    isOK = moveFile.mkdirs();
                    if (isOK) {
                        task.scanPaths.add(moveFile.getAbsolutePath());
                    } else
                        moveFile = null;
                }

                result = moveFile;
                break;

            default://OneDrive code
                final String parentId = entryTo instanceof NavLocation
                        ? ((NavLocation) entryTo).getId() : ((Item) entryTo).id;
                // The OneDrive folder is created under the parent id. The path built below serves
                // only the failure report.
                Item targetObject = task.oneDriveManager.createFolder(name, parentId);
                isOK = targetObject != null;
                if (!isOK) {
                    final String destFolderPath;
                    if (entryTo instanceof NavLocation) {
                        destFolderPath = ((NavLocation) entryTo).getPath();
                    } else {
                        Item parent = (Item) entryTo;
                        String path = Uri.parse(parent.parentReference.path).getPath();
                        if (TextUtils.isEmpty(path)) {
                            path = parent.parentReference.path;
                            path = path.replaceFirst("/drive/root:/", "/");
                        }
                        destFolderPath = new StringBuilder(path).append(path.endsWith("/") ? "" : "/").append(parent.name).toString();
                    }
                    StringBuilder sb = new StringBuilder(destFolderPath);
                    sb.append(destFolderPath.endsWith("/") ? "" : "/").append(name);
                    task.sendCurrentPath(sb.toString());
                }
                result = targetObject;
                break;
        }
        return result;
    }

    @Override
    public final boolean delete(Object entry, boolean scan) {
        // isOK true before the delete step means the entry is kept and reported as success; false
        // means the delete is attempted and its outcome returned.
        boolean isOK;

        switch (kind) {

            case 0:
                String path;
                if (entry instanceof NavLocation)
                    path = ((NavLocation) entry).path;
                else
                    path = ((Metadata) entry).getPathLower();
                // With scan set, a folder that lists at least one entry is left in place and
                // reported as success. An empty folder, a failed listing, or scan off leads to the
                // delete.
                if (scan) {
                    // Only the first page of the listing is examined.
                    ListFolderResult list = task.dropboxManager.listFolder(path);
                    if (list != null) {
                        List<Metadata> resultList;
                        resultList = list.getEntries();
                        // A folder that lists three entries gives isOK true and is kept. An empty
                        // listing gives false, and the folder is deleted.
                        isOK = resultList != null && resultList.size() > 0;
                    } else {
                        isOK = false;
                    }
                } else
                    isOK = false;

                if (!isOK) {
                    boolean delete = task.dropboxManager.delete(path);
                    isOK = delete;
                }
                break;

            case 1:
                File source;
                if (entry instanceof NavLocation)
                    source = new File(((NavLocation) entry).getPath());
                else
                    source = (File) entry;
                if (scan) {
                    String[] list;
                    // list() returns null for a plain file, so a file is always deleted.
                    list = source.list();
                    isOK = list != null && list.length > 0;
                } else
                    isOK = false;
                if (!isOK) {
                    // File.delete fails on a non-empty directory, so with scan off a folder that
                    // still has contents returns false.
                    isOK = source.delete();
                    if (isOK) {
                        // Only a successful delete queues the path for the media scan.
                        task.scanPaths.add(source.getAbsolutePath());
                    }
                }
                break;

            default://OneDrive code

                final String sourceId = entry instanceof NavLocation
                        ? ((NavLocation) entry).getId() : ((Item) entry).id;
                if (scan) {
                    Item itemInfo =
                            task.oneDriveManager.getItemWithChildren(sourceId);
                    // A folder that cannot be fetched is not known to be empty, so it is kept and
                    // the step fails.
                    if (itemInfo == null)
                        return false;
                    if (itemInfo.children != null) {
                        List<Item> currentPage = itemInfo.children.getCurrentPage();
                        // Only the current page of children is checked, as with the Dropbox
                        // listing.
                        isOK = currentPage != null && currentPage.size() > 0;
                    } else {
                        isOK = false;
                    }
                } else
                    isOK = false;
                if (!isOK) {
                    isOK = task.oneDriveManager.deleteItem(sourceId);
                }
                break;
        }
        return isOK;
    }

    @Override
    public final Object[] list(Object sourceFolder) {
        // Returns native objects of the kind (Metadata, File or Item), which the other methods
        // accept in place of a NavLocation.
        Object[] list;
        String path;
        switch (kind) {
            case 0:
                if (sourceFolder instanceof NavLocation)
                    path = ((NavLocation) sourceFolder).path;
                else
                    path = ((Metadata) sourceFolder).getPathLower();
                ListFolderResult result = task.dropboxManager.listFolder(path);
                List<Metadata> resultList;
                // A failed Dropbox listing yields an empty array and reports nothing.
                if (result == null)
                    list = new Object[]{};
                else {

                    resultList = result.getEntries();

                    // Later pages are appended to the first page's entry list until getHasMore is
                    // false.
                    while (result.getHasMore()) {
                        // Each continuation call is given the previous result.
                        result = task.dropboxManager.listFolderContinue(result);
                        resultList.addAll(result.getEntries());
                    }
                    list = resultList.toArray(new Metadata[0]);
                }
                break;

            case 1:
                File folder;
                if (sourceFolder instanceof NavLocation)
                    folder = new File(((NavLocation) sourceFolder).getPath());
                else
                    folder = (File) sourceFolder;
                File[] fileList = folder.listFiles();
                // A folder that cannot be listed yields an empty array, not null.
                if (fileList == null) {
                    list = new Object[]{};
                } else {
                    list = new Object[fileList.length];
                    // The File array is copied into an Object array of the same length.
                    System.arraycopy(fileList, 0, list, 0, fileList.length);
                }
                break;

            default://OneDrive code
                final String sourceId = sourceFolder instanceof NavLocation
                        ? ((NavLocation) sourceFolder).getId() : ((Item) sourceFolder).id;
                Item itemInfo =
                        task.oneDriveManager.getItemWithChildren(sourceId);
                boolean ok = itemInfo != null && itemInfo.children != null;
                // Unlike the other kinds, a OneDrive failure returns null after reporting the
                // destination path. Only the current page of children is returned.
                if (!ok) {
                    // The reported path is the task's destination, not the folder being listed.
                    task.sendCurrentPath(task.destination.getPath());
                    list = null;
                } else {
                    list = itemInfo.children.getCurrentPage().toArray(new Item[0]);
                }
                break;
        }
        return list;
    }

    @Override
    public final InputStream openStream(Object source) {
        InputStream fis;
        String path;
        switch (kind) {
            case 0:
                if (source instanceof NavLocation)
                    path = ((NavLocation) source).path;
                else
                    path = ((Metadata) source).getPathLower();
                fis = task.dropboxManager.download(path);
                // On a failed open, the task's destination path is reported, and null is returned.
                if (fis == null)
                    task.sendCurrentPath(task.destination.getPath());
                break;
            case 1:
                File sourceFile;
                if (source instanceof NavLocation)
                    sourceFile = new File(((NavLocation) source).getPath());
                else
                    sourceFile = (File) source;
                // A missing local file gives null without an exception. An existing file that
                // cannot be opened also gives null, after the stack trace is printed.
                if (sourceFile.exists()) {
                    try {
                        fis = new FileInputStream(sourceFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        fis = null;
                    }
                } else {
                    fis = null;
                }
                if (fis == null)
                    task.sendCurrentPath(task.destination.getPath());
                break;

            default://OneDrive code
                // OneDrive content is fetched by item id, which is taken from a NavLocation or a
                // raw Item.
                fis = task.oneDriveManager.downloadContent(source instanceof NavLocation ?
                        ((NavLocation) source).getId() : ((Item) source).id);
                if (fis == null)
                    task.sendCurrentPath(task.destination.getPath());
                break;
        }
        // write closes the stream it receives in its Dropbox and local branches.
        return fis;
    }

    @Override
    public final String getName(Object source) {
        String name;
        switch (kind) {
            case 0:
                // Dropbox and local names are returned unchanged; only OneDrive names pass through
                // stripIllegalChars.
                name = ((Metadata) source).getName();
                break;
            case 1:
                name = ((File) source).getName();
                break;
            default://OneDrive code
                name = ((Item) source).name;
                String name2 = Utils.stripIllegalChars(name);
                // A prefix from the current item is added when stripping leaves nothing, or leaves
                // a name starting with '.' that did not start with one before.
                if (TextUtils.isEmpty(name2) ||
                        name2.startsWith(".") && name.charAt(0) != '.')
                    name2 = task.currentItem.getNamePrefix() + name2;
                // A name that stripping reduced to nothing becomes the prefix alone.
                name = name2;
                break;
        }
        return name;
    }

    @Override
    public final long getSize(Object source) {
        long fileSize;
        switch (kind) {
            case 0:
                FileMetadata fmd;
                if (source instanceof NavLocation)
                    fmd = (FileMetadata) task.dropboxManager.getMetadata(((NavLocation) source).path, false);
                else
                    fmd = (FileMetadata) source;
                // The entry must be a file; the cast assumes FileMetadata.
                fileSize = fmd.getSize();
                break;
            case 1:
                File source2;
                if (source instanceof NavLocation)
                    source2 = new File(((NavLocation) source).getPath());
                else
                    source2 = (File) source;
                // File.length returns 0 for a file that does not exist.
                fileSize = source2.length();
                break;
            default://OneDrive code
                Item target;
                if (source instanceof NavLocation) {
                    // A NavLocation is fetched by id, while a raw Item is used as given.
                    target = task.oneDriveManager.getItem(((NavLocation) source).getId());
                } else
                    target = (Item) source;
                // An item that cannot be fetched reports size 0.
                fileSize = target == null ? 0 : target.size.longValue();
                break;
        }
        return fileSize;
    }

    @Override
    public final boolean isDirectory(Object source) {
        boolean value;
        switch (kind) {
            case 0:
                // A Dropbox entry counts as a folder only when it is a FolderMetadata.
                value = source instanceof FolderMetadata;
                break;
            case 1:
                // Unlike the other methods, kinds 1 and above cast source directly, so it must be
                // a File or an Item. For kind 0, a NavLocation is never a FolderMetadata and
                // reports false.
                value = ((File) source).isDirectory();
                break;
            default:
                value = task.oneDriveManager.isFolder(((Item) source));
                break;
        }
        return value;
    }
}
