package ralvorio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.box.androidsdk.content.BoxApiFile;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxConfig;
import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxIteratorItems;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.models.BoxVoid;
import com.box.androidsdk.content.requests.BoxRequestsFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import transfer.BoxProgressListener;

/**
 * Static wrapper around the Box Android SDK providing OAuth login/logout,
 * folder and file operations (list, copy, create, delete, upload, download),
 * and session lifecycle management.
 */
public final class BoxApi {
    public static BoxSession session;
    public static BoxApiFolder folderApi;
    public static BoxApiFile fileApi;
    public static Context context;
    /**
     * Zero-length array used only as a monitor. Every SDK request and session change below runs
     * under it, one at a time.
     */
    public static final byte[] lock = new byte[0];
    /**
     * 0 means no holder. Any other value is the generation of the current holder.
     */
    public static int sessionGeneration = 0;
    /**
     * Callback of the current holder, run when a higher generation takes over.
     */
    public static Runnable pendingRelease = null;
    public static SharedPreferences prefs;

    /**
     * Release the Box session if the caller's generation matches the current one.
     */
    public static boolean releaseSession(int callerGeneration) {
        final byte[] obj = lock;
        synchronized (obj) {
            // A stale caller gets false and leaves a newer holder in place. The holder's callback
            // is dropped here, not run.
            if (BoxApi.sessionGeneration != callerGeneration) {
                return false;
            }
            BoxApi.pendingRelease = null;
            BoxApi.sessionGeneration = 0;
            return true;
        }
    }

    /**
     * Acquire the Box session for the given generation, running and dropping
     * the previous holder's release callback. Returns null if there is no
     * session or it is held with the same or a higher generation.
     */
    public static BoxSession acquireSession(int generation, Runnable onRelease) {
        // Checked before the lock is taken. A null session fails every acquisition.
        if (BoxApi.session == null) {
            return null;
        }
        final byte[] obj = lock;
        synchronized (obj) {
            // Only a strictly higher generation takes over. With 3 held, 4 succeeds and runs the
            // old callback, while 3 or lower returns null.
            if (generation <= BoxApi.sessionGeneration) {
                return null;
            }
            if (BoxApi.pendingRelease != null) {
                // The previous holder's callback runs on the caller's thread while the lock is
                // held.
                BoxApi.pendingRelease.run();
                BoxApi.pendingRelease = null;
            }
            BoxApi.sessionGeneration = generation;
            BoxApi.pendingRelease = onRelease;
            return BoxApi.session;
        }
    }

    /**
     * List the items in a folder. Returns null on error.
     */
    public static BoxIteratorItems listItems(final String folderId) {
        if (BoxApi.folderApi == null || TextUtils.isEmpty((CharSequence)folderId)) {
            return null;
        }
        final byte[] obj = lock;
        synchronized (obj) {
            try {
                return BoxApi.folderApi.getItemsRequest(folderId).send();
            }
            catch (BoxException ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Get a file's metadata. Returns null on error.
     */
    public static BoxFile getFile(final String fileId) {
        if (BoxApi.fileApi == null || TextUtils.isEmpty((CharSequence)fileId)) {
            return null;
        }
        final byte[] obj = lock;
        synchronized (obj) {
            try {
                return BoxApi.fileApi.getInfoRequest(fileId).send();
            }
            catch (BoxException ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Get a folder's metadata. Returns null on error.
     */
    public static BoxFolder getFolder(final String folderId) {
        if (BoxApi.folderApi == null || TextUtils.isEmpty((CharSequence)folderId)) {
            return null;
        }
        final byte[] obj = lock;
        synchronized (obj) {
            try {
                return BoxApi.folderApi.getInfoRequest(folderId).send();
            }
            catch (BoxException ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Create a new folder. Returns the created folder or null on error.
     */
    public static BoxFolder createFolder(final String name, final String parentId) {
        if (TextUtils.isEmpty((CharSequence)name) || TextUtils.isEmpty((CharSequence)parentId) || BoxApi.folderApi == null) {
            return null;
        }
        final byte[] obj = lock;
        synchronized (obj) {
            try {
                return BoxApi.folderApi.getCreateRequest(parentId, name).send();
            }
            catch (BoxException ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Delete a file or folder. Returns true if successful.
     */
    public static boolean deleteItem(final String id) {
        BoxVoid bVoid;
        final byte[] obj;
        synchronized (obj = BoxApi.lock) {
            if (TextUtils.isEmpty((CharSequence)id)) {
                return false;
            }
            bVoid = null;
            try {
                // The id is first tried as a file. If that yields nothing, it is deleted as a
                // folder with all its contents, so one id works for either kind.
                if (BoxApi.fileApi != null) {
                    bVoid = BoxApi.fileApi.getDeleteRequest(id).send();
                }
            }
            catch (BoxException ex) {
                ex.printStackTrace();
            }
            try {
                if (bVoid == null && BoxApi.folderApi != null) {
                    bVoid = BoxApi.folderApi.getDeleteRequest(id).setRecursive(true).send();
                }
            }
            catch (BoxException ex2) {
                ex2.printStackTrace();
            }
        }
        return bVoid != null;
    }

    /**
     * Copy an item. Returns the new copy or null on error.
     */
    public static BoxItem copyItem(final String sourceId, final String targetParentId, final boolean isFolder) {
        if (TextUtils.isEmpty((CharSequence)sourceId) || TextUtils.isEmpty((CharSequence)targetParentId)) {
            return null;
        }
        final byte[] obj = lock;
        synchronized (obj) {
            // isFolder picks the API. A missing API or a failed request returns null.
            if (isFolder) {
                if (BoxApi.folderApi != null) {
                    try {
                        return BoxApi.folderApi.getCopyRequest(sourceId, targetParentId).send();
                    }
                    catch (BoxException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            else if (BoxApi.fileApi != null) {
                try {
                    return BoxApi.fileApi.getCopyRequest(sourceId, targetParentId).send();
                }
                catch (BoxException ex2) {
                    ex2.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Download a file to disk, creating the target file if needed. On failure the target file is
     * deleted, so the caller finds no file.
     */
    public static void downloadFile(final File destFile, final String fileId) {
        if (TextUtils.isEmpty((CharSequence)fileId) || BoxApi.fileApi == null) {
            return;
        }
        final byte[] obj = lock;
        synchronized (obj) {
            try {
                // An empty target file is created first; if that fails, nothing is downloaded.
                if (!destFile.exists() && !destFile.createNewFile()) {
                    return;
                }
                BoxApi.fileApi.getDownloadRequest(destFile, fileId).send();
            }
            catch (BoxException ex) {
                ex.printStackTrace();
                destFile.delete();
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
                destFile.delete();
            }
        }
    }

    /**
     * Upload a file. Returns the created file or null on error.
     */
    public static BoxFile uploadFile(final String name, final InputStream inputStream, final String destFolderId, final BoxProgressListener progressListener) {
        if (TextUtils.isEmpty((CharSequence)name) || inputStream == null || TextUtils.isEmpty((CharSequence)destFolderId) || BoxApi.fileApi == null) {
            return null;
        }
        final byte[] obj = lock;
        synchronized (obj) {
            try {
                return BoxApi.fileApi.getUploadRequest(inputStream, name, destFolderId).setProgressListener(progressListener).send();
            }
            catch (BoxException ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Whether a Box user ID is stored in preferences.
     */
    public static boolean isLoggedIn() {
        // Based only on the stored id, not on whether a session is open.
        return BoxApi.prefs != null && BoxApi.prefs.getString("box_user_id", (String)null) != null;
    }

    /**
     * Download a thumbnail image to disk.
     */
    public static void downloadThumbnail(final File destFile, final String fileId) {
        if (TextUtils.isEmpty((CharSequence)fileId) || BoxApi.fileApi == null) {
            return;
        }
        final byte[] obj = lock;
        synchronized (obj) {
            try {
                // Same file creation and error handling as downloadFile.
                if (!destFile.exists() && !destFile.createNewFile()) {
                    return;
                }
                BoxApi.fileApi.getDownloadThumbnailRequest(destFile, fileId).send();
            }
            catch (BoxException ex) {
                ex.printStackTrace();
                destFile.delete();
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
                destFile.delete();
            }
        }
    }

    /**
     * Download a file and hand its stream to the callback.
     */
    public static void streamFile(final String fileId, final StreamConsumer callback) {
        if (TextUtils.isEmpty((CharSequence)fileId) || BoxApi.fileApi == null) {
            return;
        }
        final byte[] obj = lock;
        synchronized (obj) {
            try {
                final BoxRequestsFile.DownloadFile downloadReq = BoxApi.fileApi.getDownloadRequest(fileId);
                // The listener gets the request itself so it can read that request's stream.
                downloadReq.setDownloadStartListener(new DownloadStreamListener(callback, downloadReq));
                downloadReq.send();
            }
            catch (BoxException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Log out and clear session data.
     */
    public static void logout() {
        // The SDK session is logged out and detached before the references are cleared.
        if (BoxApi.session != null) {
            BoxApi.session.clearCache();
            BoxApi.session.logout();
            BoxApi.session.setSessionAuthListener(null);
        }
        BoxApi.folderApi = null;
        BoxApi.fileApi = null;
        BoxApi.session = null;
        // Clears the SDK's global application context.
        BoxConfig.APPLICATION_CONTEXT = null;
        // prefs must already be set. Removing the id makes isLoggedIn false, and the next login
        // starts without a saved user.
        final SharedPreferences.Editor edit = BoxApi.prefs.edit();
        edit.remove("box_user_id");
        edit.apply();
    }

    /**
     * Start the Box OAuth login flow for the saved user ID, if any.
     */
    public static void login(final Context ctx, final Handler handler) {
        BoxApi.context = ctx;
        // When no id is saved this is null, and the session receives it as is.
        final String string = BoxApi.prefs.getString("box_user_id", (String)null);
        BoxApi.session = new BoxSession(ctx, string);
        BoxApi.session.setSessionAuthListener(new BoxAuthCallback(handler));
        // The outcome arrives later as message 101 through BoxAuthCallback.
        BoxApi.session.authenticate(ctx);
    }
}
