/*
 * Adapts a Drive account to the StorageProvider operations that a FileCopier calls: listing,
 * sizing, reading, creating folders, moving, copying, deleting and uploading. Every method reads
 * shared state from the FileCopier in task: driveManager for Drive calls, the cancelled flag that
 * loops check between steps, and destination and currentItem. On failure a method calls
 * task.sendCurrentPath with the path involved and returns null, false or -1 rather than throwing.
 * list, createFolder and write build child paths by appending a name to the parent path, adding a
 * slash only when one is missing.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import android.text.TextUtils;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.files.StorageProvider;
import app.drive.DriveHelper;
import net.pelneza.filemanagerex.Utils;

/**
 * Drive provider. Entries are either a NavLocation carrying a resource id, or a DriveFileEntry
 * whose fileId holds the local-style path and whose driveFile holds the id.
 */
public final class DriveFileProvider
extends StorageProvider {

    /**
     * The shared copy task. move sets its cancelled flag on some failures, which stops the rest of
     * the copy.
     */
    public final FileCopier task;

    public DriveFileProvider(FileCopier t) {
        task = t;
    }

    @Override
    public boolean isDirectory(Object en) {
        File file = ((DriveFileEntry)en).driveFile;
        return task.driveManager.isFolder(file);
    }

    @Override
    public String getName(Object en) {
        File file = ((DriveFileEntry)en).driveFile;
        String name = Utils.normalizeName(file.getName());
        String bn = Utils.stripIllegalChars(name);
        if (TextUtils.isEmpty(bn) || (bn.startsWith(".") &&
        name.charAt(0) != '.')) {
            bn = task.currentItem.getNamePrefix() + bn;
        }
        return bn;
    }

    @Override
    public long getSize(Object en) {
        // NavLocation entries are fetched again by id. A file that cannot be fetched counts as
        // size 0.
        File file = (en instanceof NavLocation ? task.driveManager
            .getFile(((NavLocation)en).getId())
            : ((DriveFileEntry)en).driveFile);
        return (null == file || null == file.getSize() ? 0L : file.getSize());
    }

    @Override
    public Object[] list(Object en) {
        NavLocation dest = task.destination;
        String parent;
        String parentId; // Resource ID
        if (en instanceof NavLocation) {
            NavLocation entry = (NavLocation)en;
            parent = entry.getPath();
            parentId = entry.getId();
        }
        else {
            DriveFileEntry entry = (DriveFileEntry)en;
            parent = entry.fileId;
            parentId = entry.driveFile.getId();
        }
        if (!parent.endsWith("/")) {
            parent += "/";
        }
        // Results arrive in pages. Each pass executes the request and wraps every file as a
        // DriveFileEntry. The next page token is then copied back into the request, and the loop
        // stops when that token is null or empty. On cancellation the children gathered so far are
        // returned.
        try {
            Drive.Files.List files = task.driveManager
                .listFiles(parentId);
            // A null request, like an IOException, reports the destination path rather than the
            // listed folder and returns null.
            if (null == files) {
                task.sendCurrentPath(dest.getPath());
                return null;
            }
            ArrayList<Object> children = new ArrayList<Object>();
            for (;;) {
                if (task.cancelled) break;
                FileList fl = files.execute();
                for (File item: fl.getFiles()) {
                    if (task.cancelled) break;
                    String path = Utils.normalizeName(item.getName());
                    String bn = Utils.stripIllegalChars(path);
                    // Same naming rule as getName, so listed paths match the names used for
                    // writing.
                    if (TextUtils.isEmpty(bn) || (bn.startsWith(".") &&
                    path.charAt(0) != '.')) {
                        bn = task.currentItem.getNamePrefix() + bn;
                    }
                    children.add(new DriveFileEntry(parent + bn, item));
                }
                files.setPageToken(fl.getNextPageToken());
                String npt = files.getPageToken();
                if (npt == null || npt.length() <= 0) {
                    break;
                }
            }
            return children.toArray(new DriveFileEntry[0]);
        }
        catch (IOException e) {
            task.sendCurrentPath(dest.getPath());
            return null;
        }
    }

    @Override
    public InputStream openStream(Object en) {
        InputStream stream = null;
        if (en instanceof NavLocation) {
            stream = task.driveManager.openFileStreamById(
                ((NavLocation)en).getId());
        }
        else {
            stream = task.driveManager.openFileStream(
                ((DriveFileEntry)en).driveFile);
        }
        if (null == stream) {
            task.sendCurrentPath(task.destination.getPath());
        }
        return stream;
    }

    @Override
    public boolean move(Object src, Object dst) {
        if (task.cancelled) return true;
        String srcId = ((NavLocation)src).getId();
        File source = task.driveManager.getFile(srcId);
        if (null == source) {
            task.sendCurrentPath(task.destination.path);
            task.cancelled = true;
            return false;
        }
        NavLocation destination = (NavLocation)dst;
        String dstId = destination.getId();
        String dstPath = destination.getPath() +
            "/" + source.getName();
        if (task.cancelled) return true;
        // With overwrite set, the item is re-parented instead of copied. The old parent id is the
        // second-to-last of currentItem.segments when there are at least two; segments {r, p1, p2,
        // f} give p2.
        if (task.overwrite) {
            String oldParentId = (task.currentItem.segments == null ||
                task.currentItem.segments.length < 2 ? null :
                task.currentItem.segments[task.currentItem.segments.length - 2]);
            File target = null;
            if (!TextUtils.isEmpty(srcId) && !TextUtils.isEmpty(dstId)
            && null != DriveHelper.driveService) {
                // These Drive calls use the static DriveHelper.driveService and hold driveLock, so
                // they don't interleave with other code that takes the same lock.
                synchronized (DriveHelper.driveLock) {
                    try {
                        File current = DriveHelper.driveService.files()
                            .get(srcId).setFields("parents").execute();
                        if (null != current) {
                            List<String> parents = current.getParents();
                            if (null == parents) {
                                parents = new ArrayList<String>();
                            }
                            // When no old parent is known, every current parent is removed as one
                            // comma-joined value; parents {a, b} give removeParents "a,b".
                            String removed = TextUtils.isEmpty(oldParentId) ? TextUtils.join(",", parents) : oldParentId;
                            if (parents.size() > 0) {
                                if (TextUtils.isEmpty(oldParentId)) {
                                    parents.clear();
                                }
                                else {
                                    for (Iterator<String> it = parents.iterator();
                                    it.hasNext();) {
                                        if (it.next().equals(oldParentId)) {
                                            it.remove();
                                        }
                                    }
                                }
                            }
                            parents.add(dstId);
                            File update = new File();
                            // Drive takes parent changes as addParents/removeParents, not in the body.
                            target = DriveHelper.driveService.files()
                                .update(srcId, update).setAddParents(dstId).setRemoveParents(removed).execute();
                        }
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A failed re-parent, including an IOException, reports the destination path but,
            // unlike a failed copy, leaves the task running.
            if (null == target) {
                task.sendCurrentPath(dstPath);
                return false;
            }
        }
        else {
            // Without overwrite, folders are copied recursively through copyFolderTree and files
            // through copyFile; a failed file copy also cancels the task.
            if (task.driveManager.isFolder(source)) {
                return copyFolderTree(source, dstId, destination.getPath());
            }
            File target = task.driveManager.copyFile(
                srcId, dstId);
            if (null == target) {
                task.sendCurrentPath(dstPath);
                task.cancelled = true;
                return false;
            }
        }
        return true;
    }

    public boolean copyFolderTree(File src,
    String dstId, String dstPath) {
        DriveHelper drive = task.driveManager;
        if (task.cancelled) return true;
        File target = drive.createFolder(
            src.getName(), dstId);
        dstPath = dstPath + "/" + src.getName();
        if (null == target) {
            task.sendCurrentPath(dstPath);
            return false;
        }
        if (task.cancelled) return true;
        String targetId = target.getId();
        try {
            Drive.Files.List request = drive.listFiles(
                src.getId());
            if (null == request) {
                task.sendCurrentPath(dstPath);
                return false;
            }
            for (;;) {
                if (task.cancelled) break;
                FileList fl = request.execute();
                for (File item: fl.getFiles()) {
                    if (task.cancelled) break;
                    if (drive.isFolder(item)) {
                        if (task.cancelled) break;
                        if (!copyFolderTree(item, targetId, dstPath)) {
                            return false;
                        }
                        continue;
                    }
                    if (task.cancelled) break;
                    target = drive.copyFile(item.getId(), targetId);
                    if (null == target) {
                        task.sendCurrentPath(dstPath +
                            (dstPath.endsWith("/") ? "" : "/") +
                            item.getName());
                        return false;
                    }
                }
                // Reached after a cancel break too; the next pass of the outer loop then sees
                // cancelled and exits to return true.
                request.setPageToken(fl.getNextPageToken());
                String npt = request.getPageToken();
                if (npt == null || npt.length() <= 0) {
                    return true;
                }
            }
        }
        catch (IOException e) {
            task.sendCurrentPath(dstPath);
            return false;
        }
        return true;
    }

    @Override
    public Object createFolder(Object parent, String name) {
        String targetPath;
        String parentId;
        if (parent instanceof NavLocation) {
            NavLocation entry = (NavLocation)parent;
            targetPath = entry.getPath();
            parentId = entry.getId();
        }
        else {
            DriveFileEntry entry = (DriveFileEntry)parent;
            targetPath = entry.fileId;
            parentId = entry.driveFile.getId();
        }
        targetPath = targetPath
            + (targetPath.endsWith("/") ? "" : "/") + name;
        File folder = task.driveManager.createFolder(
            name, parentId);
        if (null == folder) {
            task.sendCurrentPath(targetPath);
            return null;
        }
        return new DriveFileEntry(targetPath, folder);
    }

    @Override
    public boolean delete(Object en, boolean permanently) {
        DriveHelper drive = task.driveManager;
        String id = (en instanceof NavLocation ?
            ((NavLocation)en).getId() :
            ((DriveFileEntry)en).driveFile.getId());
        if (permanently) try {
            Drive.Files.List request = drive
                .listFiles(id);
            if (null != request && (request.execute().getFiles().size() > 0)) {
                return true;
            }
        }
        catch (IOException ignore) {}
        return drive.deleteFile(id);
    }

    /**
     * Writes from a data stream to a target destination.
     *
     * @param parent    target directory or destination object
     * @param name      file name
     * @param length    file size
     * @param in        data source
     *
     * @return  0=success; -1=failure
     */
    @Override
    public int write(Object parent, String name,
    long length, InputStream in) {
        // A -1 from the superclass write ends the call before anything is uploaded.
        if (-1 == super.write(parent,
        name, length, in)) return -1;
        String pid;
        String parentPath;
        if (parent instanceof NavLocation) {
            NavLocation pe = (NavLocation)parent;
            pid = pe.getId();
            parentPath = pe.getPath();
        }
        else {
            DriveFileEntry pe = (DriveFileEntry)parent;
            pid = pe.driveFile.getId();
            parentPath = pe.fileId;
        }
        String targetPath = parentPath +
            (parentPath.endsWith("/") ? "" : "/") + name;
        // Posts update 2 with the target path relative to the task and update 3 with the length.
        // During the upload, the kind-0 ProgressCloser posts update 4.
        task.postUpdate(2,
            0, FileCopier.relativePath(task, targetPath));
        task.postUpdate(3,
            0, length);
        // A cancelled task skips the upload and returns 0.
        if (!task.cancelled &&
        (null == task.driveManager.uploadFile(name,
        length, in, pid, new ProgressCloser(
        this, length, in, 0), true))) {
            task.sendCurrentPath(targetPath);
            return -1;
        }
        return 0;
    }

}
