/*
 * Mirrors a Google Drive folder tree as PathNode objects so ZIP entries can be uploaded under a
 * Drive destination. resolve walks from the root node through the path names that have no id yet,
 * lists each folder once through loadChildren, creates folders that are missing, and writes the
 * resulting ids back into the NavLocation. matchesEntry depends on resolve: it resolves the parent
 * folder and adds one id slot for the file. extract then uploads into the folder whose id is
 * second to last. Listing and resolving stop early once the unzipper's cancelled flag is set.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipInputStream;

import app.drive.DriveHelper;

public final class DriveEntryHandler implements EntryHandler {
    /**
     * Cached tree root, built from the destination's name and id; children lists are filled
     * lazily, so one handler reuses listings across all entries of a job.
     */
    public final PathNode root;
    /**
     * Owning job: it supplies the cancelled flag, the Drive helper and the temp-file copy used for
     * entries of unknown size.
     */
    public final FileUnzipper unzipper;

    public DriveEntryHandler(FileUnzipper fileUnzipper, String name, String id) {
        this.unzipper = fileUnzipper;
        this.root = new PathNode(name, id, true);
    }

    // Lists the children of a Drive folder page by page and caches them on the node
    public boolean loadChildren(PathNode pathNode) {
        // Returns true only after the whole listing is read; a null request, a null page, an
        // IOException or cancellation return false and leave the node's children as they were.
        DriveHelper driveHelper = this.unzipper.driveApi;
        try {
            String folderId = pathNode.id;
            Drive.Files.List request = DriveHelper.listFiles(folderId);
            if(request != null) {
                // Results go into a fresh list that replaces the node's list only at the end, so a
                // partial listing is not cached.
                ArrayList children = new ArrayList();
                while(!this.unzipper.cancelled) {
                    FileList fileList = request.execute();
                    if(fileList == null) {
                        return false;
                    }
                    List<File> files = fileList.getFiles();
                    if(files != null && files.size() != 0) {
                        for(File file : files) {
                            if(this.unzipper.cancelled) {
                                return false;
                            }
                            String name = file.getName();
                            String id = file.getId();
                            driveHelper.getClass();
                            children.add(new PathNode(name, id, DriveHelper.isFolder(file)));
                        }
                        // The next-page token drives the loop: a non-empty token fetches another
                        // page, while a missing token or a page with no files ends the listing.
                        request.setPageToken(fileList.getNextPageToken());
                        if(request.getPageToken() != null && request.getPageToken().length() > 0) {
                            continue;
                        }
                    }
                    // The old list is emptied as well as replaced, so anything still holding it
                    // sees no stale entries.
                    ArrayList oldChildren = pathNode.children;
                    if(oldChildren != null) {
                        oldChildren.clear();
                    }
                    pathNode.children = children;
                    return true;
                }
                return false;
            }
        }
        catch(IOException ignored) {
        }
        return false;
    }

    @Override  // app.box.EntryHandler
    public boolean accepts(Object target) {
        // A directory entry is accepted when its whole folder path could be found or created;
        // resolve also stores the resolved ids in the target.
        return this.resolve(((NavLocation)target)) != null;
    }

    @Override  // app.box.EntryHandler
    public Object createTarget(NavLocation authContext) {
        return authContext;
    }

    @Override  // app.box.EntryHandler
    public boolean extract(ZipInputStream zipInputStream, Object target, long size) {
        DriveHelper driveHelper = this.unzipper.driveApi;
        NavLocation authContext = (NavLocation)target;
        // matchesEntry must have run first, growing ids to match segments with the file's own slot
        // last; if the parent could not be resolved, the lengths differ and the entry fails.
        if(authContext.segments.length != authContext.ids.length) {
            return false;
        }
        if(size < 0L) {
            // Unknown entry size: buffer the entry in a temp file before uploading
            java.io.File tempFile = FileUnzipper.copyToTempFile(this.unzipper, zipInputStream);
            // A cancelled copy counts as success so the caller reports no error; the unzip loop
            // sees the flag at its next entry.
            if(this.unzipper.cancelled) {
                if(tempFile != null) {
                    tempFile.delete();
                }
                return true;
            }
            if(tempFile != null) {
                try(FileInputStream fileInputStream = new FileInputStream(tempFile)) {
                    String fileName = authContext.getName();
                    long length = tempFile.length();
                    // ids ends with the file's own slot, so the second to last id is the receiving
                    // folder: for segments [a, b, x, y.txt] it is the id of x.
                    String parentId = authContext.ids[authContext.ids.length - 2];
                    long progressLength = tempFile.length();
                    ProgressCloser progressCloser = new ProgressCloser(this, progressLength, fileInputStream, 1);
                    driveHelper.getClass();
                    File uploaded = DriveHelper.uploadFile(fileName, length, fileInputStream, parentId, progressCloser, true);
                    return uploaded != null;
                }
                catch(IOException e) {
                    e.printStackTrace();
                }
                finally {
                    tempFile.delete();
                }
                return false;
            }
            return false;
        }
        String fileName = authContext.getName();
        String parentId = authContext.ids[authContext.ids.length - 2];
        // With a known size the upload reads straight from the ZIP stream, which is positioned at
        // this entry's data.
        ProgressCloser progressCloser = new ProgressCloser(this, size, zipInputStream, 2);
        driveHelper.getClass();
        return DriveHelper.uploadFile(fileName, size, zipInputStream, parentId, progressCloser, false) != null;
    }

    @Override  // app.box.EntryHandler
    public boolean matchesEntry(Object target) {
        NavLocation authContext = (NavLocation)target;
        String[] names = authContext.segments;
        // When every segment already has an id, there is nothing to look up and the entry counts
        // as existing.
        if(names.length <= authContext.ids.length) {
            return true;
        }
        // The parent location drops the file name. resolve gives it its own ids, so [a, b, x,
        // y.txt] with two ids yields ids [idA, idB, idX], and the copy below makes it [idA, idB,
        // idX, null].
        NavLocation parentContext = new NavLocation(authContext.type, Arrays.copyOf(names, names.length - 1), authContext.ids);
        PathNode parentNode = this.resolve(parentContext);
        if(parentNode != null) {
            authContext.ids = Arrays.copyOf(parentContext.ids, parentContext.ids.length + 1);
            if(parentNode.children != null || this.loadChildren(parentNode)) {
                String fileName = names[names.length - 1];
                for(Object child : parentNode.children) {
                    PathNode childNode = (PathNode)child;
                    // Only a file counts as a match, not a folder of the same name; its id fills
                    // the last slot, otherwise that slot stays null.
                    if(childNode.name.equals(fileName) && !childNode.folder) {
                        authContext.ids[authContext.ids.length - 1] = childNode.id;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Resolves the folder ids for the missing path parts, creating folders that do not exist yet
    public PathNode resolve(NavLocation authContext) {
        String[] names = authContext.segments;
        String[] ids = authContext.ids;
        // Only the names past the known ids are looked up, starting at the root node: with two ids
        // and four names, names 2 and 3 are resolved and the first two ids are kept.
        int missing = names.length - ids.length;
        String[] resolvedIds = Arrays.copyOf(ids, names.length);
        PathNode node = this.root;
        for(int index = 0; index < missing; ++index) {
            String folderName = names[ids.length + index];
            if(node.children == null && (this.unzipper.cancelled || !this.loadChildren(node))) {
                return null;
            }
            boolean found = false;
            // The search runs from the end, so folders appended earlier by this handler are found
            // before older ones with the same name.
            for(int childIndex = node.children.size() - 1; childIndex >= 0; --childIndex) {
                PathNode child = node.children.get(childIndex);
                if(folderName.equals(child.name) && child.folder) {
                    resolvedIds[ids.length + index] = child.id;
                    node = child;
                    found = true;
                    break;
                }
            }
            if(found) {
                continue;
            }
            if(this.unzipper.cancelled) {
                return null;
            }
            DriveHelper driveHelper = this.unzipper.driveApi;
            String parentId = node.id;
            driveHelper.getClass();
            // A folder missing from the cached listing is created and appended to the node's
            // children, so later entries in that directory find it without another listing.
            File folder = DriveHelper.createFolder(folderName, parentId);
            if(folder == null) {
                return null;
            }
            String folderId = folder.getId();
            PathNode created = new PathNode(folderName, folderId, true);
            node.children.add(created);
            resolvedIds[ids.length + index] = folderId;
            node = created;
        }
        // ids are written back only after the whole path resolved; each null return leaves the
        // target unchanged.
        authContext.ids = resolvedIds;
        return node;
    }
}
