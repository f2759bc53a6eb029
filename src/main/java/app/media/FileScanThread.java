/*
 * Lists the direct entries of one folder on a background thread, stores them back into the
 * requesting FileItem and posts that item to a Handler. The constructor checks the request and the
 * handler, and sets stopped when either is unusable, so run then neither scans nor posts. Mode 0
 * scans plain files; any other mode also pairs each entry with a DocumentNode taken from the
 * folder's last segment. Setting stopped from another thread abandons the scan: the request is
 * left untouched and no message goes out. The wake lock is held only while run executes.
 */
package app.media;

import resolver.MimeResolver;

import document.DocumentNode;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.pelneza.filemanagerex.R;
import net.pelneza.filemanagerex.Utils;

import app.box.FileItem;

public final class FileScanThread extends Thread {

   public boolean stopped;
   public Handler handler;

   public MimeResolver mimeResolver;
   public PowerManager.WakeLock wakeLock;
   public String query;
   public final FileItem request;

   public final int scanMode;
   public int requestId;

   public FileScanThread(Activity activity, FileItem aFolder, int reqId,
                         String filter, Handler aHandler, int mode) {

        super(mode == 1 ? "FileDoc Scanner" : "FileSystem Scanner");

        scanMode = mode;

        wakeLock = null;
        stopped = false;

        request = aFolder;

        // A usable request is a folder whose type is 1 in mode 1 and 0 in every other mode; on
        // failure handler stays null, which run never touches because stopped skips the post.
        if (request == null || request.type != (mode == 1 ? 1 : 0) || !request.isFolder) {
            stopped = true;
            return;
        }

        handler = aHandler;
        if (handler == null) {
            stopped = true;
            return;
        }

        requestId = reqId;

        // The resolver may come back null; each scan then uses an empty MIME type for every file.
        mimeResolver = Utils.loadMimeTypes(activity);
        query = filter;

        PowerManager pm;

        pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            String str = (mode == 1) ? "FileDocScanner" : "FileSystemScanner";
            // FULL_WAKE_LOCK keeps the screen and CPU on; it is only created here, and run
            // acquires it with no timeout while its finally block releases it.
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "FileManagerEx:" + str);
        }
    }

    @Override
    public final void run() {

        boolean found, hidden;
        String filter, path;
        String name, sortKey;
        FileItem result;
        File[] fileArray;
        DocumentNode[] segments, nodeArray, segTmp;
        DocumentNode segment;

        int state;
        int sizeVisibleCount, resID;

        if (wakeLock != null)
			wakeLock.acquire();

        ArrayList<FileItem> dirs, files;

        // The wake lock is released in finally, so a scan that throws does not keep it.
        try {
        // A do-while(false) block, so each early break falls through to the posting step; the mode
        // 0 branch ends in break, so the document branch below runs only when scanMode is not 0.
        do {

            if (stopped)
                break;

            if (scanMode == 0) {

                path = request.path;

                if (TextUtils.isEmpty(path)) {
                    stopped = true;
                    break;
                }

                File folder = new File(path);

                if (!folder.isDirectory()) {
                    stopped = true;
                    break;
                }

                // This MIME string asks for folders only: a ModeFileFilter with mode 0 keeps
                // existing directories, and the type filter is turned off.
                if (query != null && query.equals("vnd.android.document/directory")) {
                    filter = null;
                    query = null;
					fileArray = folder.listFiles(new ModeFileFilter(0));
                } else {
                    filter = query;
                    fileArray = folder.listFiles();
                }

                // listFiles returns null on an I/O error or an unreadable folder; the break leaves
                // stopped false, so the unchanged request is still posted.
                if (fileArray == null) {
                    break;
                }

                dirs = new ArrayList<>();
                files = new ArrayList<>();

                sizeVisibleCount = 0;
                state = 0;

                for (File file : fileArray) {

                    if (stopped)
                        break;

                    name = file.getName();

                    hidden = file.isHidden() || name.startsWith(".");

                    found = file.isDirectory();

                    // The MIME type guessed from the name drives the filter and the icon; with no
                    // resolver it is empty, so any non-empty filter drops every file.
                    sortKey = mimeResolver == null ? "" : mimeResolver.getMimeType(name);

                    // Folders always bypass the type filter. A filter with a slash must match
                    // exactly; otherwise it is a prefix, so "image" keeps "image/png", while
                    // "image/png" keeps only that type.
                    if (!found && filter != null) {
                        if (filter.contains("/")) {
                            if (!sortKey.equals(filter))
                                continue;
                        } else {
                            if (!sortKey.startsWith(filter))
                                continue;
                        }
                    }
                    // childCount counts every non-hidden entry that passed the filter, folders
                    // included.
                    if (!hidden)
                        sizeVisibleCount++;

                    resID = found ? R.drawable.folder_closed : Utils.getMimeIconRes(sortKey);

                    result = new FileItem(request.type, name, file.getAbsolutePath(), file.lastModified(), sortKey,
                                             resID, file.hashCode(), found, hidden, file.length());

                    result.depth = request.depth + 1;
                    // children receives every kept entry, folders too, in listing order;
                    // subfolders gets only the folders and is the only list that is sorted.
                    files.add(result);
                    if (!found)
                        continue;

                    // state is 0 with no folders and 1 when all folders seen so far are hidden.
                    // It becomes 2 once a visible folder appears.
                    if (state < 2) {
                        if (hidden)
                            state = 1;
                        else
                            state = 2;
                    }

                    // Each subfolder is listed once more here to learn its own folder state.
                    result.subfolderState = getFolderState(file);
                    dirs.add(result);
                }

                // A stop during the loop exits before the request is updated, so partial lists
                // never replace its children.
                if (stopped)
                    break;

                Utils.sortItems(dirs, true);

                // The request object itself is updated and then handed to the receiver as
                // message.obj.
                request.childCount = sizeVisibleCount;
                request.subfolders = dirs;
                request.children = files;
                request.subfolderState = state;

                break;
            }

            path = request.path;
            segments = request.segments;

            if (TextUtils.isEmpty(path) || segments == null || segments.length == 0) {
                stopped = true;
                break;
            }

            File folder = new File(path);
            if (!folder.isDirectory()) {
                stopped = true;
                break;
            }

            // The last segment is the node for this folder; its children supply the nodes that are
            // matched to files by name.
            segment = segments[segments.length - 1];
            // A folder with no node of its own (null last segment) lists its files with no nodes.
            nodeArray = segment == null ? new DocumentNode[0] : segment.listChildren();

            int nodes = nodeArray.length;
            // Maps node name to node; when names repeat, the later node in the listing wins.
            HashMap<String, DocumentNode> nodeMap = new HashMap<>(nodes);
            for (DocumentNode sub : nodeArray)
                nodeMap.put(sub.getName(), sub);

            if (query != null && query.equals("vnd.android.document/directory")) {
                filter = null;
                query = null;
				// Mode 3 falls to the filter's default case, which, like mode 0, keeps existing
				// directories only.
				fileArray = folder.listFiles(new ModeFileFilter(3));
            } else {
                filter = query;
                fileArray = folder.listFiles();
            }

            if (fileArray == null) {
                break;
            }

            dirs = new ArrayList<>();
            files = new ArrayList<>();
            sizeVisibleCount = 0;
            state = 0;

            for (File file : fileArray) {
                if (stopped)
                    break;

                name = file.getName();

                hidden = file.isHidden() || name.startsWith(".");
				found = file.isDirectory();
                sortKey = mimeResolver == null ? "" : mimeResolver.getMimeType(name);

                if (!found && filter != null) {
                    if (filter.contains("/")) {
                        if (!sortKey.equals(filter))
                            continue;
                    } else {
                        if (!sortKey.startsWith(filter))
                            continue;
                    }
                }
                if (!hidden)
                    sizeVisibleCount++;

                resID = found ? R.drawable.folder_closed : Utils.getMimeIconRes(sortKey);

                // Each child gets its parent's segment path plus one element: with segments [root,
                // docs] and file "a.txt" it becomes [root, docs, node named a.txt], or null in
                // that last slot when no node has that name.
                segTmp = new DocumentNode[segments.length + 1];
                System.arraycopy(segments, 0, segTmp, 0, segments.length);

                segTmp[segments.length] = nodeMap.get(name);

                result = new FileItem();
                result.childCount = 0;
                result.depth = 0;
                result.subfolderState = -1;
                result.expanded = false;
                result.subfolders = null;
                result.children = null;
                result.link = null;
                result.type = request.type;
                result.name = name;
                result.path = file.getAbsolutePath();
                result.mimeType = sortKey;
                result.size = file.length();
                result.dateModified = file.lastModified();
                result.iconRes = resID;
                result.id = String.valueOf(file.hashCode());
                result.isFolder = found;
                result.hidden = hidden;
                result.segments = segTmp;

                result.depth = request.depth + 1;
                files.add(result);

                if (!found)
                    continue;

                if (state < 2) {
                    if (hidden)
                        state = 1;
                    else
                        state = 2;
                }

                result.subfolderState = getFolderState(file);
                dirs.add(result);
            }

            if (stopped)
                break;

            Utils.sortItems(dirs, true);

            request.childCount = sizeVisibleCount;
            request.subfolders = dirs;
            request.children = files;
            request.subfolderState = state;

        } while (false);

        if (!stopped) {

            // What code 201 marks a filesystem scan and 202 a document scan; arg1 echoes the
            // requestId given to the constructor.
            Message message = handler.obtainMessage(scanMode == 0 ? 201 : 202);
            message.obj = request;
            message.arg1 = requestId;
            message.sendToTarget();
        }

        handler = null;
        } finally {
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    /**
     * Returns 2 if the folder has a visible subfolder, 1 if it has only hidden
     * subfolders, and 0 if it has none or the scan was stopped.
     */
    private int getFolderState(File dir) {

        if (!dir.isDirectory())
            return 0;

        // A null listing, as from an unreadable folder, counts as having no subfolders.
        File[] children = dir.listFiles();
        if (children == null || children.length == 0)
            return 0;

        boolean hasHidden = false;
        for (File child : children) {
            if (stopped)
                return 0;
            if (child.isDirectory()) {
                // Uses the same hidden rule as run: the OS hidden flag or a leading dot.
                if (!child.isHidden() && !child.getName().startsWith("."))
                    return 2;
                hasHidden = true;
            }
        }
        return hasHidden ? 1 : 0;
    }

}
