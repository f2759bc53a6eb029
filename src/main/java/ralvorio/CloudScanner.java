/*
 * Lists the direct children of one cloud folder on a background thread, using Dropbox when the
 * kind is 1 and Box otherwise. The constructor checks the requested FileItem and marks the scan
 * aborted if it is not a folder of the matching type. run() then takes the shared Box session or
 * Dropbox client, builds a child FileItem for each entry and writes the sorted lists, visible
 * count and subfolder summary back into the requested item. It sends exactly one message to the
 * handler, then drops the handler, releases the session or client if it was taken, and releases
 * the wake lock. Each child folder is listed once more to fill in its own subfolder summary.
 */
package ralvorio;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.box.androidsdk.content.models.BoxCollaborationItem;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxIteratorItems;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.pelneza.filemanagerex.Utils;

import app.box.FileItem;
import app.drive.DispatchTask;
import app.dropbox.DropboxApi;
import resolver.MimeResolver;
import tasks.SessionReleaseTask;

/**
 * Background thread that lists the children of a Dropbox or Box folder
 * and posts the result to the UI handler.
 */
public final class CloudScanner extends Thread {
    /**
     * 1 selects Dropbox, in the constructor and in run(). Any other value selects Box.
     */
    public final int backendType;
    /**
     * Created only when the activity returns a PowerManager; it is held for the whole of run() and
     * released and nulled at the end.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Set only on the non-aborted path, from the Utils instance manager that matches the kind.
     */
    public Object backend;
    public MimeResolver mimeResolver;
    /**
     * The folder being scanned. On success its childCount, subfolders, children and subfolderState
     * are overwritten, and the same object is sent as the message payload.
     */
    public FileItem request;
    public Handler handler;
    /**
     * Passed back unchanged as arg1 of the success message, so the receiver can match the reply to
     * its request.
     */
    public int requestId;
    /**
     * Becomes true only after the session or client has been acquired. It decides whether run()
     * must release it, so it has to stay false on every path where acquisition failed.
     */
    public boolean started;
    /**
     * Once set, it ends listing early and makes run() send the failure code instead of the result.
     */
    public boolean aborted;
    /**
     * Holds only the folder children, which are also added to files, so files holds every child
     * and folders is a subset of it.
     */
    public final ArrayList folders;
    public final ArrayList files;
    /**
     * Counts only children whose name does not start with a dot. It becomes the parent's
     * childCount.
     */
    public int visibleCount;
    /**
     * Summary for the scanned folder: 0 means no subfolder, 1 means only dot-named ones, 2 means
     * a visible one. It only ever increases.
     */
    public int subfolderState;
    /**
     * Passed as the release callback when the session or client is acquired. With Box, a later
     * holder with a higher generation runs it through acquireSession.
     */
    public final Runnable timeoutTask;

    // kind 1 scans Dropbox, any other value scans Box
    public CloudScanner(Activity activity, FileItem item, int id, Handler h, int kind) {
        // The thread name follows the same kind test as the rest of the class.
        super(kind == 1 ? "Dropbox Scanner" : "Box Scanner");
        this.backendType = kind;
        this.wakeLock = null;
        this.started = false;
        this.aborted = false;
        this.folders = new ArrayList();
        this.files = new ArrayList();
        this.visibleCount = 0;
        this.subfolderState = 0;

        // The release task and handler are assigned before validation so they are set even on the
        // early-return abort path, which run() reports.
        this.handler = h;
        if (kind == 1) {
            // The field is final, so it must be assigned on every path, including the early return
            // just below.
            this.timeoutTask = new SessionReleaseTask(this, 1);
            // Dropbox items must carry type 3 and Box items type 2. A null item, a file or a
            // missing handler aborts the scan, and run() reports that abort only if a handler was
            // given.
            if (item == null || item.type != 3 || !item.isFolder || h == null) {
                this.aborted = true;
                return;
            }
            this.backend = Utils.instance.dropboxManager;
            this.request = item;
            this.requestId = id;
            this.mimeResolver = Utils.loadMimeTypes(activity);
            PowerManager pm = (PowerManager)activity.getSystemService("power");
            if (pm != null) {
                this.wakeLock = pm.newWakeLock(26, "FileManagerEx:DropboxScanner");
            }
        } else {
            this.timeoutTask = new DispatchTask(this, 29);
            if (item == null || item.type != 2 || !item.isFolder || h == null) {
                this.aborted = true;
                return;
            }
            this.request = item;
            this.requestId = id;
            this.backend = Utils.instance.boxManager;
            this.mimeResolver = Utils.loadMimeTypes(activity);
            PowerManager pm = (PowerManager)activity.getSystemService("power");
            if (pm != null) {
                this.wakeLock = pm.newWakeLock(26, "FileManagerEx:BoxScanner");
            }
        }
    }

    @Override
    public void run() {
        // The handler is set to null at the end of a run, so a second call to run() on this object
        // returns here without doing anything.
        if (this.handler == null) {
            return;
        }
        if (this.backendType != 1) {
            if (this.wakeLock != null) {
                this.wakeLock.acquire();
            }
            FileItem parent = this.request;
            scan: try {
                if (!this.aborted) {
                    if (!this.started) {
                        // The loop makes up to 16 back-to-back acquire calls with no pause:
                        // attempts counts down from 15, and the loop exits when the count is 0 at
                        // the test. acquireSession returns null while the session is missing or is
                        // held at generation 4 or higher.
                        int attempts = 15;
                        boolean acquired;
                        while (true) {
                            acquired = BoxApi.acquireSession(4, this.timeoutTask) != null;
                            if (acquired || attempts-- <= 0) {
                                break;
                            }
                        }
                        if (!acquired) {
                            this.aborted = true;
                            // Leaving the labelled block skips the listing but still reaches the
                            // failure message and the cleanup below. started is still false there,
                            // so no release is attempted.
                            break scan;
                        }
                        this.started = true;
                    }
                    String path = parent.id;
                    // A null listing, or any child whose metadata fetch fails, aborts the whole
                    // scan. No partial result is written into the parent.
                    BoxIteratorItems iter = BoxApi.listItems(path);
                    if (iter != null) {
                        for (Object obj : iter) {
                            BoxItem item = (BoxItem)obj;
                            BoxCollaborationItem info = null;
                            if (item instanceof BoxFolder) {
                                // Each listed item is fetched again on its own, so a folder with n
                                // children costs n extra requests made under the BoxApi lock.
                                info = BoxApi.getFolder(item.getId());
                            } else {
                                info = BoxApi.getFile(item.getId());
                            }
                            if (info == null) {
                                this.aborted = true;
                                break;
                            }
                            String name = info.getName();
                            long modified = info.getModifiedAt().getTime();
                            boolean isFolder = info instanceof BoxFolder;
                            String mime = (isFolder || this.mimeResolver == null) ? "" : this.mimeResolver.getMimeType(name);
                            String id = info.getId();
                            boolean hidden = name.startsWith(".");
                            int icon = isFolder ? 2131230899 : Utils.getMimeIconRes(mime);
                            long size = info.getSize();
                            if (!hidden) {
                                ++this.visibleCount;
                            }
                            // Each path array grows by one slot for the child. For example, parent
                            // parts ["a","b"] become ["a","b",name], and the ids are extended the
                            // same way.
                            String[] paths = Arrays.copyOf(parent.pathParts, parent.pathParts.length + 1);
                            String[] ids = Arrays.copyOf(parent.pathIds, parent.pathIds.length + 1);
                            paths[parent.pathParts.length] = name;
                            ids[parent.pathIds.length] = id;
                            // The last argument is the item's Box web address, built from the
                            // folder or file prefix plus the id.
                            FileItem child = new FileItem(2, name, paths, ids, modified, mime, icon, isFolder, hidden, size, (isFolder ? "https://app.box.com/folder/" : "https://app.box.com/file/") + id);
                            child.depth = parent.depth + 1;
                            this.files.add(child);
                            if (isFolder) {
                                // The summary only moves upward. Children ".x" then "y" give 1 and
                                // then 2, and once it reaches 2 a later hidden folder cannot lower
                                // it.
                                if (this.subfolderState < 2) {
                                    if (hidden) {
                                        this.subfolderState = 1;
                                    } else {
                                        this.subfolderState = 2;
                                    }
                                }
                                // Subfolder state: 0 = none, 1 = only hidden ones, 2 = a visible one
                                int state = 0;
                                if (isFolder) {
                                    BoxFolder folder = (BoxFolder)info;
                                    boolean visible = false;
                                    BoxIteratorItems childItems = folder.getItemCollection();
                                    // The loop stops at the first child folder whose name lacks a
                                    // leading dot, which gives 2. Dot-named folders only set the
                                    // flag, giving 1. No folders at all leaves 0. For example,
                                    // children ".git" then "src" set the flag and then give 2.
                                    for (BoxItem c : childItems) {
                                        if (c instanceof BoxFolder) {
                                            if (!c.getName().startsWith(".")) {
                                                state = 2;
                                                break;
                                            }
                                            visible = true;
                                        }
                                    }
                                    if (state == 0) {
                                        state = visible ? 1 : 0;
                                    }
                                }
                                child.subfolderState = state;
                                this.folders.add(child);
                            }
                        }
                        if (!this.aborted) {
                            // Sorting and writeback happen only when every child was read. An
                            // aborted scan leaves the parent's earlier lists unchanged.
                            Utils.sortItems(this.folders, true);
                            Utils.sortItems(this.files, false);
                            parent.childCount = this.visibleCount;
                            parent.subfolders = this.folders;
                            parent.children = this.files;
                            parent.subfolderState = this.subfolderState;
                        }
                    } else {
                        this.aborted = true;
                    }
                }
            } catch (RuntimeException e) {
                // An item the listing cannot read, such as one without a date, fails the scan.
                e.printStackTrace();
                this.aborted = true;
            }
            // Codes 203 and 204 are used for Box, and 205 and 206 for Dropbox. Only the success
            // message carries the item and request id.
            if (this.aborted) {
                this.handler.obtainMessage(204).sendToTarget();
            } else {
                Message msg = this.handler.obtainMessage(203);
                msg.obj = this.request;
                msg.arg1 = this.requestId;
                msg.sendToTarget();
            }
            this.handler = null;
            // The release uses the same generation as the acquire. releaseSession ignores it if
            // another holder has since taken the session with a different generation.
            if (this.started) {
                BoxApi.releaseSession(4);
                this.started = false;
            }
            if (this.wakeLock != null) {
                this.wakeLock.release();
                this.wakeLock = null;
            }
            return;
        }
        if (this.wakeLock != null) {
            this.wakeLock.acquire();
        }
        FileItem fi = this.request;
        scan: {
            if (!this.aborted) {
                if (!this.started) {
                    int attempts = 15;
                    boolean acquired;
                    while (true) {
                        // The cast assumes the Dropbox branch of the constructor, which always
                        // stores a SessionReleaseTask here.
                        acquired = DropboxApi.acquireClient(3, (SessionReleaseTask)this.timeoutTask) != null;
                        if (acquired || attempts-- <= 0) {
                            break;
                        }
                    }
                    if (!acquired) {
                        this.aborted = true;
                        break scan;
                    }
                    this.started = true;
                }
                String path = fi.path;
                ListFolderResult result = DropboxApi.listFolder(path);
                if (result != null) {
                    List entries = result.getEntries();
                    // The result is paged: later pages are appended to the first page's entry
                    // list. If a continuation fails, the scan is marked aborted, and the loop
                    // below then clears the list without building any item.
                    while (result.getHasMore()) {
                        result = DropboxApi.listFolderContinue(result);
                        if (result == null) {
                            this.aborted = true;
                            break;
                        }
                        entries.addAll(result.getEntries());
                    }
                    for (Object obj : entries) {
                        if (this.aborted) {
                            entries.clear();
                            break;
                        }
                        boolean isDir = false;
                        FolderMetadata fm = null;
                        FileMetadata fm2 = null;
                        if (obj instanceof FolderMetadata) {
                            isDir = true;
                            fm = (FolderMetadata)obj;
                        } else {
                            fm2 = (FileMetadata)obj;
                        }
                        String name = ((Metadata)obj).getName();
                        boolean hidden = name.startsWith(".");
                        if (!hidden) {
                            ++this.visibleCount;
                        }
                        long modified;
                        if (isDir) {
                            // Folders have no modification time here, so -1 is used, as it is for
                            // a file whose server time is null.
                            modified = -1L;
                        } else {
                            Date d = fm2.getServerModified();
                            modified = d != null ? d.getTime() : -1L;
                        }
                        // Unlike the Box branch, the MIME type is looked up for folders too. The
                        // folder icon still comes from the fixed resource.
                        String mime = this.mimeResolver == null ? "" : this.mimeResolver.getMimeType(name);
                        int icon = isDir ? 2131230899 : Utils.getMimeIconRes(mime);
                        if (!isDir) {
                            fm2.getRev();
                        }
                        String id = isDir ? fm.getId() : fm2.getId();
                        long size = isDir ? 0L : fm2.getSize();
                        // Dropbox children are identified by their display path and id rather than
                        // by path arrays. Their depth is the parent's depth plus one.
                        FileItem child = new FileItem(3, name, ((Metadata)obj).getPathDisplay(), modified, mime, icon, id, isDir, hidden, size);
                        child.depth = fi.depth + 1;
                        this.files.add(child);
                        if (isDir) {
                            if (this.subfolderState < 2) {
                                if (hidden) {
                                    this.subfolderState = 1;
                                } else {
                                    this.subfolderState = 2;
                                }
                            }
                            // Subfolder state: 0 = none, 1 = only hidden ones, 2 = a visible one
                            int state = 0;
                            if (fm != null && !this.aborted) {
                                // Each child folder is listed by its lowercase path to compute its
                                // own subfolder summary, following continuation pages until one is
                                // decisive or none remain.
                                ListFolderResult subResult = DropboxApi.listFolder(fm.getPathLower());
                                boolean visible = false;
                                pages:
                                while (subResult != null) {
                                    List subEntries = subResult.getEntries();
                                    for (Object so : subEntries) {
                                        // An abort set during the listing stops this sub-scan
                                        // immediately. The child keeps whatever state was reached,
                                        // which is 0 unless an earlier page set the flag.
                                        if (this.aborted) {
                                            subEntries.clear();
                                            break pages;
                                        }
                                        if (so instanceof FolderMetadata) {
                                            if (!((Metadata)so).getName().startsWith(".")) {
                                                subEntries.clear();
                                                state = 2;
                                                break pages;
                                            }
                                            visible = true;
                                        }
                                    }
                                    // Each page's list is cleared once it has been read, before
                                    // the next page is requested. A null continuation ends the
                                    // loop like the last page does.
                                    subEntries.clear();
                                    if (subResult.getHasMore()) {
                                        subResult = DropboxApi.listFolderContinue(subResult);
                                    } else {
                                        subResult = null;
                                    }
                                }
                                if (state == 0) {
                                    state = visible ? 1 : 0;
                                }
                            }
                            child.subfolderState = state;
                            this.folders.add(child);
                        }
                    }
                    entries.clear();
                    if (!this.aborted) {
                        Utils.sortItems(this.folders, true);
                        Utils.sortItems(this.files, false);
                        // On success the parent takes the two sorted lists directly, not copies,
                        // together with the visible count and the summary.
                        fi.childCount = this.visibleCount;
                        fi.subfolders = this.folders;
                        fi.children = this.files;
                        fi.subfolderState = this.subfolderState;
                    }
                } else {
                    this.aborted = true;
                }
            }
        }
        if (this.aborted) {
            this.handler.obtainMessage(206).sendToTarget();
        } else {
            Message msg = this.handler.obtainMessage(205);
            msg.obj = this.request;
            msg.arg1 = this.requestId;
            msg.sendToTarget();
        }
        this.handler = null;
        // started is true only after the client was acquired, so the release runs only for a scan
        // that actually held the client.
        if (this.started) {
            DropboxApi.releaseClient(3);
            this.started = false;
        }
        if (this.wakeLock != null) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
    }
}
