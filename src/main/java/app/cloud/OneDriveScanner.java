/*
 * Lists one OneDrive folder on a background thread and writes its children into the requesting
 * FileItem. run keeps a wake lock, acquires a client with bounded retries and fetches the folder
 * with its children. It then builds a FileItem for each child by extending the parent's path
 * arrays. For every child folder that reports children, it makes a second, blocking request to
 * learn whether that folder holds visible or only hidden subfolders. The failed flag carries any
 * failure through the remaining steps. The handler gets either the filled request or a failure
 * code, and then the client and wake lock are released.
 */
package app.cloud;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.Item;
import com.onedrive.sdk.generated.BaseItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.box.FileItem;
import callback.RequestCallback;
import app.drive.DispatchTask;

import net.pelneza.filemanagerex.Utils;

public final class OneDriveScanner extends Thread {
    public OneDriveManager helper;
    public FileItem request;
    public Handler handler;
    public int requestId;
    /**
     * Stays null when the constructor returns early or no PowerManager is available.
     */
    public PowerManager.WakeLock wakeLock = null;
    /**
     * Set only after this thread acquires a client, and decides whether run releases one at the
     * end.
     */
    public boolean connected = false;
    public boolean failed = false;
    /**
     * Holds only child folders, while files holds every child, folders included.
     */
    public final ArrayList folders = new ArrayList();
    public final ArrayList files = new ArrayList();
    /**
     * Counts children whose names do not start with ".", files and folders alike.
     */
    public int fileCount = 0;
    /**
     * Uses 0 for no child folders, 1 for only hidden ones and 2 for at least one visible one; it
     * ends up as request.subfolderState.
     */
    public int folderKind = 0;
    public final DispatchTask timeoutTask = new DispatchTask(this, 1);

    public OneDriveScanner(Activity activity, FileItem item, int requestId, Handler handler) {
        super("OneDrive Scanner");
        // Null items, non-folders, items whose storageType isn't 5 and a null handler only set
        // failed. The other fields stay unset and run() skips the scan and reports the failure.
        this.handler = handler;
        if (item == null || item.type != 5 || !item.isFolder || handler == null) {
            failed = true;
            return;
        }
        request = item;
        this.requestId = requestId;
        helper = Utils.instance.oneDriveManager;
        // The wake lock is only created here; run acquires it first and releases it last.
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(26, "FileManagerEx:" + "OneDriveScanner");
        }
    }

    @Override
    public final void run() {
        // A null handler means nothing can be reported, so the scan is skipped entirely. Clearing
        // the handler at the end also makes a second call return here.
        if (handler == null) return;
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        // A failure recorded by the constructor skips straight to posting the failure code.
        if (!failed) try {
            if (!connected) {
                // Retry until a client is available, at most 16 attempts
                int count = 15;
                IOneDriveClient client;
                while (true) {
                    client = OneDriveManager.acquireClient(4, timeoutTask);
                    if (client != null) break;
                    if (count <= 0) break;
                    count--;
                }
                if (client == null) {
                    failed = true;
                } else {
                    connected = true;
                }
            }
            if (!failed) {
                BaseItem baseItem = helper.getItemWithChildren(request.id);
                if (baseItem == null) {
                    failed = true;
                } else {
                    if (baseItem.children != null) {
                        // Only the items of the current page are listed.
                        List items = baseItem.children.getCurrentPage();
                        if (items != null) {
                            for (Iterator it = items.iterator(); it.hasNext(); ) {
                                BaseItem item = (Item) it.next();
                                String name = item.name;
                                long lastModified = item.lastModifiedDateTime.getTimeInMillis();
                                boolean isFolder = item.folder != null;
                                String mimeType = isFolder ? "" : item.file.mimeType;
                                String id = item.id;
                                // Names starting with "." are still listed in files but marked
                                // hidden and left out of fileCount.
                                boolean hidden = name.startsWith(".");
                                int iconRes = isFolder ? 2131230899 : Utils.getMimeIconRes(mimeType);
                                long size = item.size;
                                String thumb = null;
                                // The thumb is the web view URL when the item offers one, else
                                // null.
                                if (item.openWith != null && item.openWith.web != null) {
                                    thumb = item.openWith.web.viewUrl;
                                }
                                if (!hidden) {
                                    fileCount++;
                                }
                                // Each child extends the parent's name and id paths by one slot.
                                // Example: parent names ["root","Docs"] and child "a.txt" give
                                // ["root","Docs","a.txt"], and its id is appended to the id path
                                // the same way.
                                String[] pathParts = Arrays.copyOf(request.pathParts, request.pathParts.length + 1);
                                String[] segmentNames = Arrays.copyOf(request.pathIds, request.pathIds.length + 1);
                                pathParts[request.pathParts.length] = name;
                                segmentNames[request.pathIds.length] = id;
                                FileItem fileItem = new FileItem(5, name, pathParts, segmentNames, lastModified, mimeType, iconRes, isFolder, hidden, size, thumb);
                                fileItem.depth = request.depth + 1;
                                files.add(fileItem);
                                if (isFolder) {
                                    // A hidden folder sets 1 and a visible one sets 2, and 2 is
                                    // never lowered.
                                    if (folderKind < 2) {
                                        if (hidden) {
                                            folderKind = 1;
                                        } else {
                                            folderKind = 2;
                                        }
                                    }
                                    int subfolderType = 0;
                                    // A folder reporting zero children skips the extra request and
                                    // keeps subfolderState 0.
                                    if (item.folder.childCount != 0) {
                                        BaseItem children;
                                        if (!TextUtils.isEmpty(item.id) && OneDriveManager.client != null) {
                                            // Holding OneDriveManager.lock keeps the shared static
                                            // result, status and startTime to one request at a
                                            // time. status is reset to 0 and polled until
                                            // something else is stored.
                                            synchronized (OneDriveManager.lock) {
                                                OneDriveManager.result = null;
                                                OneDriveManager.status = 0;
                                                OneDriveManager.startTime = System.currentTimeMillis();
                                                OneDriveManager.client.getDrive().getItems(item.id).buildRequest()
                                                        .select("id,children").expand("children").get(new RequestCallback(6));
                                                // Wait for the callback, giving up after ten seconds
                                                while (OneDriveManager.status == 0) {
                                                    // Storing 3 ends the loop; result then keeps
                                                    // whatever was last stored, and a null is treated as
                                                    // no subfolders.
                                                    if (System.currentTimeMillis() - OneDriveManager.startTime > 10000L) {
                                                        OneDriveManager.status = 3;
                                                        continue;
                                                    }
                                                    try {
                                                        // Polls every 10 ms, and an interrupt only shortens
                                                        // one wait.
                                                        Thread.sleep(10L);
                                                    } catch (InterruptedException e) {}
                                                }
                                                children = OneDriveManager.result;
                                            }
                                        } else {
                                            children = null;
                                        }
                                        if (children != null && children.children != null) {
                                            List subItems = children.children.getCurrentPage();
                                            if (subItems != null && !subItems.isEmpty()) {
                                                boolean foundHidden = false;
                                                // A visible child folder sets 2 and stops the scan.
                                                // Hidden ones only set a flag, which gives 1 if no
                                                // visible one follows. Example: a ".git" folder plus
                                                // "notes.txt" gives 1.
                                                for (Iterator it2 = subItems.iterator(); it2.hasNext(); ) {
                                                    BaseItem subItem = (Item) it2.next();
                                                    if (subItem.folder != null) {
                                                        if (subItem.name.startsWith(".")) {
                                                            foundHidden = true;
                                                        } else {
                                                            subfolderType = 2;
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (subfolderType != 2 && foundHidden) {
                                                    subfolderType = 1;
                                                }
                                            }
                                        }
                                    }
                                    fileItem.subfolderState = subfolderType;
                                    folders.add(fileItem);
                                }
                            }
                        }
                    }
                    if (!failed) {
                        // request.children receives every child and request.subfolders only the
                        // folders, each list sorted first.
                        Utils.sortItems(folders, true);
                        Utils.sortItems(files, false);
                        request.childCount = fileCount;
                        request.subfolders = folders;
                        request.children = files;
                        request.subfolderState = folderKind;
                    }
                }
            }
        } catch (RuntimeException e) {
            // A child without the fields read above, or a lost client, fails the scan.
            e.printStackTrace();
            failed = true;
        }
        // Success posts 209 with the request as obj and requestId as arg1 so the receiver can
        // match the answer. Failure posts 210 with no payload.
        if (failed) {
            handler.obtainMessage(210).sendToTarget();
        } else {
            Message msg = handler.obtainMessage(209);
            msg.obj = request;
            msg.arg1 = requestId;
            msg.sendToTarget();
        }
        // Cleared after reporting so any later run returns at its first check.
        handler = null;
        // Releases with the same key 4 used to acquire, and only when this run acquired a client.
        if (connected) {
            OneDriveManager.releaseClient(4);
            connected = false;
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
