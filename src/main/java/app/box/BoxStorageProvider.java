/*
 * Maps the generic storage operations onto session.boxManager and the shared BoxApi folder and
 * file APIs. Each entry is turned into a Box id plus a display path joined with a single slash.
 * The FileCopier session is shared state: its cancelled flag is checked before work and set on
 * some failures, and progress goes out through postUpdate. Downloads run asynchronously: transfer
 * starts streamFile with a DownloadCallback and then polls the volatile state field, which the
 * callback fills with the result of writing the stream to the other provider.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import android.text.TextUtils;

import com.box.androidsdk.content.BoxApiFile;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxIterator;

import java.io.InputStream;
import java.util.ArrayList;

import ralvorio.BoxApi;
import net.pelneza.filemanagerex.Utils;
import app.files.StorageProvider;

/**
 * Box implementation of the transfer operations. Entries are NavLocation or BoxItemPath. Failures
 * report a path through sendCurrentPath and return a failure value.
 */
public final class BoxStorageProvider extends StorageProvider {

    public final FileCopier session;

    /**
     * Handshake value for transfer: -1 while waiting for a stream, -4 while DownloadCallback
     * writes it, then the write result; transfer resets it to 0 after reading it.
     */
    public volatile int state;

    public BoxStorageProvider(FileCopier session) {

        this.session = session;
    }

    /**
     * Source and target must both be NavLocation. The source id is tried as a folder first, then
     * as a file, and that choice picks the API. With overwrite set the item is moved server-side;
     * otherwise copyItem copies it and leaves the source in place. Returns true if the session is
     * already cancelled on entry.
     */
    @Override
    public final boolean move(Object source, Object target) {

        if(!session.cancelled) {

            final String id = ((NavLocation)source).getId();

            BoxItem fileOrFolder = session.boxManager.getFolder(id);

            boolean folder = true;

            if(fileOrFolder == null) {

                fileOrFolder = session.boxManager.getFile(id);

                folder = false;
            }

            if (fileOrFolder == null) {

                // A source that resolves to neither a folder nor a file is reported under the
                // destination path and cancels the whole session.
                session.sendCurrentPath(session.destination.path);

                session.cancelled = true;

                return false;
            }

            final String     targetID = ((NavLocation)target).getId();
            final String targetFolder = ((NavLocation)target).getPath();
            // Path the item would have in the target, used only for reporting; a target of /Docs
            // or /Docs/ with name a.txt both give /Docs/a.txt.
            final String newTargetPath = new StringBuilder(targetFolder).append(targetFolder.endsWith("/") ? "" : "/").append(fileOrFolder.getName()).toString();

            if (!session.cancelled) {

                if (session.overwrite) {

                    // Server-side move, serialized on the shared Box API lock
                    BoxItem moved = null;

                    // Empty ids skip the request, so moved stays null and the move is reported as
                    // failed.
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(targetID)) {

                        // Every BoxApi call here runs under BoxApi.lock. The API fields are read
                        // inside the lock and may be null, which also leaves moved null.
                        synchronized (BoxApi.lock) {

                            if (folder) {

                                final BoxApiFolder folderApi = BoxApi.folderApi;

                                if (folderApi != null) {

                                    try {

                                        moved = folderApi.getMoveRequest(id, targetID).send();

                                    } catch (BoxException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {

                                final BoxApiFile fileApi = BoxApi.fileApi;

                                if (fileApi != null) {

                                    try {

                                        moved = fileApi.getMoveRequest(id, targetID).send();

                                    } catch (BoxException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    // A failed server move only reports the path; the copy branch below also sets
                    // cancelled.
                    if (moved == null) {

                        session.sendCurrentPath(newTargetPath);

                        return false;
                    }

                } else if (session.boxManager.copyItem(id, targetID, folder) == null) {

                    session.sendCurrentPath(newTargetPath);

                    session.cancelled = true;

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Calls the base write first and returns -1 if that fails. Otherwise it resolves the target's
     * folder id and path, posts the relative name as update 2 and the size as update 3, then
     * uploads the stream. Returns 0 on success or if the session was cancelled before the upload,
     * and -1 if the upload fails.
     */
    @Override
    public final int write(Object target, String fileName, long fileSize, InputStream is) {

        if (-1 == super.write(target, fileName, fileSize, is)) return -1;

        final String targetID, targetFolder;

        // Any target other than NavLocation or BoxItemPath fails the cast.
        if (target instanceof NavLocation) {

            targetID = ((NavLocation)target).getId();
            targetFolder = ((NavLocation)target).getPath();

        } else {

            targetID = ((BoxItemPath)target).item.getId();
            targetFolder = ((BoxItemPath)target).path;
        }

        final String newPath = targetFolder + (targetFolder.endsWith("/") ? "" : "/") + fileName;

        session.postUpdate(2, 0, FileCopier.relativePath(session, newPath));
        session.postUpdate(3, 0, fileSize);

        if (!session.cancelled) {

            // StreamCloseCallback kind 0 posts upload progress and closes the stream if the
            // session is cancelled mid-upload.
            if (session.boxManager.uploadFile(fileName, is, targetID, new StreamCloseCallback(this, fileSize, is, 0)) == null) {

                session.sendCurrentPath(newPath);

                return -1;
            }
        }

        return 0;
    }

    /**
     * Creates folderName under the target and returns it as a BoxItemPath holding the joined path,
     * so the result can serve as a target for later calls; returns null on failure.
     */
    @Override
    public final Object createFolder(Object target, String folderName) {

        final String     id =  (target instanceof NavLocation ? ((NavLocation)target).getId() : ((BoxItemPath)target).item.getId());
        final String parent =  (target instanceof NavLocation ? ((NavLocation)target).getPath() : ((BoxItemPath)target).path);
        final String  path  =  parent + (parent.endsWith("/") ? "" : "/") + folderName;

        final BoxItem item  = session.boxManager.createFolder(folderName, id);

        if(item == null) {

            session.sendCurrentPath(path);

            return null;
        }

        final BoxItemPath entry = new BoxItemPath(item, path);

        return entry;
    }

    /**
     * With onlyContent, a folder whose reported size is above zero is kept and true is returned.
     * In every other case, including ids that are not folders, the item is deleted and
     * deleteItem's result is returned.
     */
    @Override
    public final boolean delete(Object source, boolean onlyContent) {

        final String id =  (source instanceof NavLocation ? ((NavLocation)source).getId() : ((BoxItemPath)source).item.getId());

        if(onlyContent) {

            final BoxFolder folder = session.boxManager.getFolder(id);

            if(folder != null && folder.getSize() > 0) return true;
        }

        return session.boxManager.deleteItem(id);
    }

    @Override
    public final Object[] list(Object folder) {

        final String  id =  (folder instanceof NavLocation ? ((NavLocation)folder).getId() : ((BoxItemPath)folder).item.getId());
        // Folder path with one trailing slash added only if missing: /Docs becomes /Docs/ and
        // /Docs/ stays as it is.
        final String path = ((folder instanceof NavLocation ? ((NavLocation)folder).getPath() : ((BoxItemPath)folder).path)).endsWith("/") ? folder instanceof NavLocation ? ((NavLocation)folder).getPath() : ((BoxItemPath)folder).path : folder instanceof NavLocation ? ((NavLocation)folder).getPath() + "/" : ((BoxItemPath)folder).path + "/";

        final BoxIterator children = session.boxManager.listItems(id);

        if(children == null) {

            // A failed listing reports the destination path, not the folder being listed.
            session.sendCurrentPath(session.destination.getPath());

            return null;
        }

        final ArrayList<BoxItemPath> entries = new ArrayList<BoxItemPath>();

        String name, fileName;

        for (Object i : children) {

            name = ((BoxItem)i).getName();

            fileName = Utils.stripIllegalChars(name);

            // The name gets the current item's name prefix when stripping leaves it empty, or when
            // it starts with a dot only after stripping. getName applies the same rule, so list
            // paths and names agree.
            if(TextUtils.isEmpty(fileName) || fileName.startsWith(".") && name.charAt(0) != '.') {

                fileName = session.currentItem.getNamePrefix() + fileName;
            }

            entries.add(new BoxItemPath((BoxItem)i, path + fileName));
        }

        return entries.toArray(new BoxItemPath[0]);
    }

    /**
     * Returns -2 for missing arguments. Otherwise it returns the write result delivered through
     * DownloadCallback, or -1 if no stream arrived within the wait.
     */
    @Override
    public final int transfer(Object source, StorageProvider remoteProvider, Object targetEntry, String fileName, long fileSize) {

        if(source == null || remoteProvider == null || targetEntry == null || TextUtils.isEmpty(fileName)) return -2;

        final String id = (source instanceof NavLocation ? ((NavLocation)source).getId() : ((BoxItemPath)source).item.getId());

        // -1 marks waiting for a stream; DownloadCallback ignores any stream that arrives once
        // state is back to 0.
        state = -1;

        session.boxManager.streamFile(id, new DownloadCallback(this, remoteProvider, targetEntry, fileName, fileSize));

        long startTime = System.currentTimeMillis();

        // Wait while the transfer runs, or up to 10 s for it to start
        do {

            try {

                // Interrupts are swallowed, so the wait ends only through state or the timeout.
                Thread.sleep(10);

            } catch (InterruptedException e) {
                // ignore
            }

        } while(state == -4 || state == -1 && System.currentTimeMillis() - startTime <= 10000);

        int result = state;

        // Resetting to 0 makes a callback that arrives after the timeout do nothing.
        state = 0;

        return result;
    }

    /**
     * Accepts only BoxItemPath entries and applies the same prefix rule as list.
     */
    @Override
    public final String getName(Object entry) {

        final String     name =  ((BoxItemPath)entry).item.getName();
        final String fileName =  Utils.stripIllegalChars(name);

        if(TextUtils.isEmpty(fileName) || fileName.startsWith(".") && name.charAt(0) != '.')

            return session.currentItem.getNamePrefix() + fileName;

        return fileName;
    }

    /**
     * Looks the id up as a file and returns 0 when no file is found.
     */
    @Override
    public final long getSize(Object source) {

        final String id =  (source instanceof NavLocation ? ((NavLocation)source).getId() : ((BoxItemPath)source).item.getId());

        final BoxFile file = session.boxManager.getFile(id);

        if(file == null) {

            return 0;
        }

        return file.getSize();
    }

    /**
     * True only for a non-null BoxFolder item; a NavLocation entry fails the cast.
     */
    @Override
    public final boolean isDirectory(Object source) {

        final BoxItem item =  ((BoxItemPath)source).item;

        return (item != null && (item instanceof BoxFolder));
    }
}
