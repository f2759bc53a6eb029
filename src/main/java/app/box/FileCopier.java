/*
 * Copies each selected location into a destination folder on its own thread. Sources and
 * destination have types 0 to 5, where types 2 to 5 are Box, Dropbox, Google Drive and OneDrive.
 * run connects the needed services with retries, then for each item fixes its name, builds one
 * StorageProvider per type and calls copyItem. copyItem recurses through folders and chooses
 * either a direct transfer or a stream copy between the source and destination providers, deleting
 * each source afterwards when the overwrite flag is set. Progress, the path of an item whose
 * service could not connect, and the final count go to the caller's Handler as messages.
 * releaseResources gives back every acquired service and the wake lock on each return from run.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import callback.RequestCallback;
import app.cloud.OneDriveManager;
import ralvorio.BoxApi;
import app.drive.DispatchTask;
import app.drive.DriveHelper;
import app.dropbox.DropboxApi;
import app.files.StorageProvider;

import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxIteratorItems;
import com.box.androidsdk.content.models.BoxSession;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.Metadata;
import com.google.api.services.drive.Drive;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.Item;

import java.io.File;
import java.util.ArrayList;

import net.pelneza.filemanagerex.R;
import net.pelneza.filemanagerex.Utils;

public final class FileCopier extends Thread {

    /**
     * Paths gathered while copying one top-level item; run hands them to the media scanner and
     * clears them after each item.
     */
    public final ArrayList<String> scanPaths = new ArrayList<>();
    public final boolean skipExisting;
    public final NavLocation[] items;
    /**
     * Reported in the final message 232, whose arg1 is this list's size.
     */
    public final ArrayList<String> copiedPaths = new ArrayList<>();
    /**
     * Set when a service cannot connect and read between steps. Once set, run stops and sends no
     * completion message.
     */
    public boolean cancelled = false;
    public final Activity activity;
    public final NavLocation destination;
    public final BoxApi boxManager;
    /**
     * Each has* flag records that the matching service was acquired, so releaseResources releases
     * only what this thread took.
     */
    public boolean hasBoxSession = false;
    public final DropboxApi dropboxManager;
    public boolean hasDropboxClient = false;
    public final DriveHelper driveManager;
    public boolean hasDriveService = false;
    public final OneDriveManager oneDriveManager;
    public boolean hasOneDriveClient = false;
    /**
     * Passed as the callback to every service acquire call in run.
     */
    public final DispatchTask progressHandler;
    /**
     * Receives every progress and result message; releaseResources sets it to null.
     */
    public Handler messageHandler;
    public PowerManager.WakeLock wakeLock = null;
    /**
     * Indexed by type number: a source or destination of type t is handled by strategies[t].
     */
    public StorageProvider[] strategies;
    /**
     * When set, copyItem deletes each source after it has been copied.
     */
    public final boolean overwrite;
    public final int destinationType;
    public NavLocation currentItem;
    public String currentName;
    /**
     * Set when an item is copied into the folder it already lives in. copyItem then gives that
     * top-level copy a unique name and clears the flag.
     */
    public boolean pendingRename = false;
    /**
     * True for folder items, so relativePath shows the sub-path below the item's name.
     */
    public boolean renameNeeded;
    /**
     * Time of the last sent progress update of kind 3 or 4, used for throttling.
     */
    public long lastProgressTime;

    public FileCopier(Activity hostActivity, NavLocation[] items, NavLocation dest, int flags, Handler handler) {
        super("Copy Files");
        progressHandler = new DispatchTask(this, 20);
        activity = hostActivity;
        this.items = items;
        destinationType = dest.type;
        destination = dest;
        // Bit value 1 sets overwrite and bit value 2 sets skipExisting, so flags 3 set both.
        overwrite = (flags & 1) > 0;
        skipExisting = (flags & 2) > 0;
        messageHandler = handler;
        // The service managers come from the shared Utils instance, not from the caller.
        Utils utils = Utils.instance;
        boxManager = utils.boxManager;
        dropboxManager = utils.dropboxManager;
        driveManager = utils.driveManager;
        oneDriveManager = utils.oneDriveManager;
    }

    /**
     * Builds a display string for a path being copied. With no current item it returns the path
     * unchanged. For a file item it returns only the item name; for a folder item it returns the
     * name, a newline and the part of the path below that folder in the destination.
     */
    public static String relativePath(FileCopier task, String path) {
        String msg;
        if (task.currentName != null) {
            if (task.renameNeeded) {
                String destBase = task.destination.getPath();
                // This offset skips the destination, a separator, the item name and the slash
                // after it. For example, destination "/sdcard/Dest", name "Photos" and path
                // "/sdcard/Dest/Photos/a/b.jpg" give offset 20, suffix "a/b.jpg" and the result
                // "Photos\na/b.jpg".
                int offset = new StringBuilder(destBase).append(destBase.endsWith("/") ? "" : "/").append(task.currentName).toString().length() + 1;
                int pathEnd = path.length();
                // A path no longer than the offset yields an empty suffix instead of an exception.
                if (offset > pathEnd) {
                    offset = pathEnd;
                }
                String suffix = path.substring(offset, pathEnd);
                msg = task.currentName + "\n" + suffix;
            } else {
                msg = task.currentName;
            }
        } else {
            msg = path;
        }
        return msg;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // The wake lock keeps the device awake for the whole run and is released in
            // releaseResources.
            wakeLock = powerManager.newWakeLock(26, "FileManagerEx:".concat("FileCopier"));
            wakeLock.acquire();
        }
        // Invalid input ends the thread without any completion message.
        if ((items == null) || (items.length == 0) || NavLocation.isEmpty(destination) || (destinationType < 0) || (destinationType > 5)) {
            releaseResources();
            return;
        }
        DispatchTask callback = progressHandler;
        // The destination service is connected before any item, since every item needs it.
        if (destinationType == 2) {
            BoxSession session = BoxApi.acquireSession(4, callback);
            // retry the connection up to 15 more times
            for (int retries = 15; session == null && retries > 0; retries--) {
                session = BoxApi.acquireSession(4, callback);
            }
            if (session == null) {
                cancelled = true;
                releaseResources();
                return;
            }
            hasBoxSession = true;
        }
        if (destinationType == 3) {
            DbxClientV2 client = DropboxApi.acquireClient(3, callback);
            for (int retries = 15; client == null && retries > 0; retries--) {
                client = DropboxApi.acquireClient(3, callback);
            }
            if (client == null) {
                cancelled = true;
                releaseResources();
                return;
            }
            hasDropboxClient = true;
        }
        if (destinationType == 4) {
            Drive service = DriveHelper.acquireDrive(4, callback);
            for (int retries = 15; service == null && retries > 0; retries--) {
                service = DriveHelper.acquireDrive(4, callback);
            }
            if (service == null) {
                releaseResources();
                return;
            }
            hasDriveService = true;
        }
        if (destinationType == 5) {
            IOneDriveClient client = OneDriveManager.acquireClient(4, callback);
            for (int retries = 15; client == null && retries > 0; retries--) {
                client = OneDriveManager.acquireClient(4, callback);
            }
            if (client == null) {
                cancelled = true;
                releaseResources();
                return;
            }
            hasOneDriveClient = true;
        }
        int totalItems = items.length;
        int index = 0;
        while (index < totalItems) {
            // Cancellation is checked before each item; an item already under way stops only at
            // copyItem's own checks.
            if (cancelled) {
                releaseResources();
                return;
            }
            currentItem = items[index];
            int itemType = currentItem.type;
            boolean connected = true;
            // Each source service is connected only on the first item that needs it and is kept
            // for the remaining items.
            if (itemType == 2 && !hasBoxSession) {
                BoxSession session = BoxApi.acquireSession(4, callback);
                for (int retries = 15; session == null && retries > 0; retries--) {
                    session = BoxApi.acquireSession(4, callback);
                }
                if (session == null) {
                    cancelled = true;
                    connected = false;
                } else {
                    hasBoxSession = true;
                }
            }
            if (itemType == 3 && !hasDropboxClient) {
                DbxClientV2 client = DropboxApi.acquireClient(3, callback);
                for (int retries = 15; client == null && retries > 0; retries--) {
                    client = DropboxApi.acquireClient(3, callback);
                }
                if (client == null) {
                    cancelled = true;
                    connected = false;
                } else {
                    hasDropboxClient = true;
                }
            }
            if (itemType == 4 && !hasDriveService) {
                Drive service = DriveHelper.acquireDrive(4, callback);
                for (int retries = 15; service == null && retries > 0; retries--) {
                    service = DriveHelper.acquireDrive(4, callback);
                }
                if (service == null) {
                    connected = false;
                } else {
                    hasDriveService = true;
                }
            }
            if (itemType == 5 && !hasOneDriveClient) {
                IOneDriveClient client = OneDriveManager.acquireClient(4, callback);
                for (int retries = 15; client == null && retries > 0; retries--) {
                    client = OneDriveManager.acquireClient(4, callback);
                }
                if (client == null) {
                    cancelled = true;
                    connected = false;
                } else {
                    hasOneDriveClient = true;
                }
            }
            // A failed connection reports the item's would-be destination path relative to the
            // destination, then ends the run.
            if (!connected) {
                sendCurrentPath(destination.getPath() + "/" + currentItem.getName());
                releaseResources();
                return;
            }
            String name = currentItem.getName();
            currentName = name;
            // Items with an id chain have illegal characters stripped from their names.
            if (currentItem.ids != null) {
                String validName = Utils.stripIllegalChars(name);
                // If stripping leaves nothing, or leaves a leading dot the original name lacked,
                // the id is prefixed. For example, id "abc" and an empty stripped name give
                // "abc_".
                if (TextUtils.isEmpty(validName) || (validName.startsWith(".") && name.charAt(0) != '.')) {
                    validName = currentItem.getId() + "_" + validName;
                }
                currentName = validName;
                if (!validName.equals(name)) {
                    // The cleaned name is written into the item's own last path segment, so later
                    // path lookups see it.
                    String[] pathParts = currentItem.segments;
                    pathParts[pathParts.length - 1] = validName;
                }
            } else if (((currentItem.type == destinationType) && Utils.getParent(currentItem.path).equals(destination.path.endsWith("/") ? destination.path.substring(0, destination.path.length() - 1) : destination.path))) {
                pendingRename = true;
            }
            renameNeeded = Utils.isFolder(currentItem);
            // index is advanced first, so the first item is reported as 1.
            index++;
            postUpdate(1, index, currentName);
            // A fresh provider set is built for every item, each provider bound to this thread.
            strategies = new StorageProvider[]{new LocalDropboxOneDriveProvider(this, 1), new DocumentTreeProvider(this), new BoxStorageProvider(this), new LocalDropboxOneDriveProvider(this, 0), new DriveFileProvider(this), new LocalDropboxOneDriveProvider(this, 2)};
            boolean succeeded = copyItem(currentItem, destination, true);
            ArrayList<String> media = scanPaths;
            if (media.size() > 0) {
                String[] paths = media.toArray(new String[0]);
                MediaScannerConnection.scanFile(activity, paths, null, null);
                media.clear();
            }
            // A failed item ends the whole run: later items are not copied and no completion
            // message is sent.
            if (!succeeded) {
                releaseResources();
                return;
            }
        }
        if (!cancelled) {
            Message msg = messageHandler.obtainMessage(232);
            int copied = copiedPaths.size();
            msg.arg1 = copied;
            if (copied > 0) {
                // The list is attached only when it has entries.
                msg.obj = copiedPaths;
            }
            msg.sendToTarget();
        }
        releaseResources();
    }

    /**
     * Each release mirrors its acquire call with the same argument. Each flag is cleared, so a
     * repeated call releases nothing twice.
     */
    public final void releaseResources() {
        messageHandler = null;
        if (hasBoxSession) {
            BoxApi.releaseSession(4);
            hasBoxSession = false;
        }
        if (hasDropboxClient) {
            DropboxApi.releaseClient(3);
            hasDropboxClient = false;
        }
        if (hasDriveService) {
            DriveHelper.releaseGeneration(4);
            hasDriveService = false;
        }
        if (hasOneDriveClient) {
            OneDriveManager.releaseClient(4);
            hasOneDriveClient = false;
        }
        PowerManager.WakeLock wl = wakeLock;
        if (wl != null) {
            wl.release();
            wakeLock = null;
        }
    }

    /**
     * Copies one source into target and returns false on any failure, which ends the run. It
     * returns true when cancellation stops it midway, leaving run's cancelled check to end the
     * loop. topLevel enables the same-service move attempt.
     */
    public final boolean copyItem(Object source, Object target, boolean topLevel) {
        int srcType;
        // Sources that are not NavLocations come from provider listings, and their class gives the
        // type; an unknown class falls back to type 0.
        if (source instanceof NavLocation) {
            srcType = ((NavLocation) source).type;
        } else if (source instanceof BoxItemPath) {
            srcType = 2;
        } else if (source instanceof Metadata) {
            srcType = 3;
        } else if (source instanceof DriveFileEntry) {
            srcType = 4;
        } else if (source instanceof Item) {
            srcType = 5;
        } else {
            srcType = 0;
        }
        int destType = destinationType;
        // For a top-level item on the same service as the destination, the provider's move is
        // tried first. Success finishes the item with no copy or delete.
        if ((topLevel && (srcType == destType)) && strategies[srcType].move(source, target)) {
            return true;
        }
        if (cancelled) return false;
        boolean isDir = (source instanceof NavLocation) ? Utils.isFolder((NavLocation) source) : strategies[srcType].isDirectory(source);
        String name = (source instanceof NavLocation) ? ((NavLocation) source).getName() : strategies[srcType].getName(source);
        if (pendingRename) {
            // Only the top-level name changes, because the flag is cleared here and children keep
            // their names. At this level target is the destination NavLocation.
            name = uniqueName(destType, name, ((NavLocation) target).path);
            pendingRename = false;
        }
        boolean shouldDelete = overwrite;
        if (isDir) {
            Object newDir = strategies[destType].createFolder(target, name);
            Object[] children = strategies[srcType].list(source);
            // Cancellation returns true rather than false, so run stops through its cancelled
            // check instead of treating this as a failure.
            if (cancelled) return true;
            if ((newDir == null) || (children == null)) return false;
            for (Object child : children) {
                if (cancelled) return true;
                // Children are copied into the new folder object. Between two Dropbox locations
                // each child again gets the move attempt.
                if (!copyItem(child, newDir, srcType == destType && srcType == 3)) return false;
            }
            if (cancelled) return true;
            if (!shouldDelete) return true;
            // The source folder is deleted only after every child has been copied; true is passed
            // because it is a folder.
            return strategies[srcType].delete(source, true);
        }
        // a provider that answers -3 to an empty call cannot transfer directly, so the data is streamed instead
        int result = strategies[srcType].transfer(null, null, null, null, 0L);
        if (result != -3) {
            // In a direct transfer the source provider drives the copy into the destination
            // provider, given the source size.
            result = strategies[srcType].transfer(source, strategies[destType], target, name, strategies[srcType].getSize(source));
        } else {
            result = strategies[destType].write(target, name, strategies[srcType].getSize(source), strategies[srcType].openStream(source));
        }
        // A result of 0 means copied and may trigger deletion of the source. A result of 1
        // succeeds without deletion, and any other value fails the item.
        if (result == 0) {
            if (cancelled || !shouldDelete) return true;
            return strategies[srcType].delete(source, false);
        }
        if (result == 1) return true;
        return false;
    }

    /**
     * Finds a free name in parent by inserting a numbered copy suffix before the extension and
     * checking each candidate on the destination's service. For example, "report.pdf" tries
     * "report" + copy_suffix_1 + ".pdf", then suffix 2, suffix 3 and then copy_suffix_n formatted
     * with 4, 5 and so on. Type 4 returns the name unchanged.
     */
    public final String uniqueName(int type, String name, String parent) {
        if (type == 4) return name;
        int dot = name.lastIndexOf(".");
        // Only a dot after the first character starts an extension, so ".profile" keeps the whole
        // name as its base and has no extension.
        String base = (dot > 0) ? name.substring(0, dot) : name;
        String ext = (dot > 0) ? name.substring(dot) : "";
        int counter = 1;
        boolean exists = true;
        while (true) {
            String suffix;
            switch (counter) {
                case 1:
                    suffix = activity.getString(R.string.copy_suffix_1);
                    break;
                case 2:
                    suffix = activity.getString(R.string.copy_suffix_2);
                    break;
                case 3:
                    suffix = activity.getString(R.string.copy_suffix_3);
                    break;
                default:
                    suffix = activity.getString(R.string.copy_suffix_n, counter);
                    break;
            }
            String candidate = base + suffix + ext;
            String fullPath = parent + "/" + candidate;
            // Types below 2 are checked on the local file system.
            if (type < 2) {
                exists = new File(fullPath).exists();
            } else if (type == 2) {
                // Box finds items by id, not path: the name is sought among the destination
                // folder's items, since only the top-level name is made unique.
                exists = false;
                BoxIteratorItems items = BoxApi.listItems(destination.getId());
                if (items != null) for (BoxItem item : items) exists |= candidate.equals(item.getName());
            } else if (type == 3) {
                exists = DropboxApi.exists(fullPath);
            } else if (type == 5) {
                Item found = null;
                if (!TextUtils.isEmpty(fullPath) && OneDriveManager.client != null) {
                    byte[] lock = OneDriveManager.lock;
                    synchronized (lock) {
                        // The shared result and status are reset under the lock so that values
                        // from an earlier lookup are not read.
                        OneDriveManager.result = null;
                        OneDriveManager.status = 0;
                        OneDriveManager.startTime = System.currentTimeMillis();
                        // login may have cleared the client while this thread waited for the lock
                        if (OneDriveManager.client == null) OneDriveManager.status = 2;
                        else OneDriveManager.client.getDrive().getRoot().getItemWithPath(fullPath).buildRequest().get(new RequestCallback(7));
                        // wait for the callback, giving up after 10 seconds
                        while (OneDriveManager.status == 0) {
                            // Setting status 3 ends the wait loop, and found then takes whatever
                            // result holds.
                            if (System.currentTimeMillis() - OneDriveManager.startTime > 10000L) {
                                OneDriveManager.status = 3;
                                continue;
                            }
                            try {
                                Thread.sleep(10L);
                            } catch (InterruptedException ignored) {
                            }
                        }
                        found = OneDriveManager.result;
                    }
                }
                // A lookup that finds nothing, or fails, counts as the name being free.
                exists = (found != null);
            }
            if (!exists) return candidate;
            counter++;
        }
    }

    /**
     * Sends message 234 with path made relative to the destination and both args set to -1. For
     * example, destination "/d" and path "/d/x.txt" give start 3 and the text "x.txt"; the start
     * index is clamped to the path length.
     */
    public final void sendCurrentPath(String path) {
        String destPath = destination.getPath();
        int start = destPath.length();
        if (!destPath.endsWith("/")) start++;
        int len = path.length();
        if (start > len) start = len;
        String relative = path.substring(start, len);
        Message msg = messageHandler.obtainMessage(234);
        msg.obj = relative;
        msg.arg1 = -1;
        msg.arg2 = -1;
        msg.sendToTarget();
    }

    /**
     * Posts message 231 with progress kind, count and path. Kind 3 restarts the throttle clock.
     * Kind 4 is dropped if no more than 100 ms have passed since the last kind 3 or 4 update. All
     * other kinds are always sent.
     */
    public final void postUpdate(int progress, int total, Object path) {
        if (progress == 3) {
            lastProgressTime = System.currentTimeMillis();
        } else if (progress == 4) {
            long now = System.currentTimeMillis();
            if (now - lastProgressTime <= 100) return;
            lastProgressTime = now;
        }
        Message msg = messageHandler.obtainMessage(231);
        msg.arg1 = progress;
        msg.arg2 = total;
        msg.obj = path;
        msg.sendToTarget();
    }
}
