/*
 * Wraps one OneDrive client in static methods that turn the SDK's callback-based requests into
 * blocking calls for a file manager: copy, create folder, delete, fetch an item with or without
 * children, share link and upload, plus streamed downloads and thumbnails. Each blocking call
 * takes lock, clears the shared result and status fields, sends a request whose callback fills
 * them, then sleeps in 10 ms steps until status leaves 0 or 10 seconds pass. login builds the
 * client and logout2 tears it down. In between, acquireClient and releaseClient hand the client to
 * one caller at a time by an increasing generation number. describeItem turns an item's image,
 * photo and location data into localized text lines.
 */
package app.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.onedrive.sdk.concurrency.AsyncMonitor;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.core.DefaultClientConfig;
import com.onedrive.sdk.core.IClientConfig;
import com.onedrive.sdk.extensions.ChunkedUploadSessionDescriptor;
import com.onedrive.sdk.extensions.Drive;
import com.onedrive.sdk.extensions.Folder;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.Item;
import com.onedrive.sdk.extensions.ItemReference;
import com.onedrive.sdk.extensions.OneDriveClient;
import com.onedrive.sdk.extensions.Permission;
import com.onedrive.sdk.options.QueryOption;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.Format;
import java.util.Collections;
import java.util.List;

import callback.RequestCallback;
import net.pelneza.filemanagerex.R;
import net.pelneza.filemanagerex.Utils;
import app.text.InfoLines;

/**
 * All shared request state below is guarded by lock. Each blocking call resets what it reads
 * before sending its request, and only its own callback may answer (see expect), so a call never
 * returns a value left over from an earlier call.
 */
public final class OneDriveManager {
    public static final String[] scopes = new String[]
            {"onedrive.readwrite", "onedrive.appfolder", "wl.offline_access"};
    /**
     * Shared by every login; it is the first authenticator passed to the client config in login.
     */
    public static final OneDriveAuthenticator authenticator = new OneDriveAuthenticator();
    /**
     * Null until a login completes; every request method checks it both before and inside lock, so
     * a logout2 that runs while a call waits for lock makes that call return null or false.
     */
    public static IOneDriveClient client;
    public static Drive drive;
    /**
     * Must be set before login or logout2 do anything; both return early while it is null.
     */
    public static SharedPreferences prefs;
    /**
     * copyItem clears this before posting the copy and treats a successful answer that leaves it
     * null as failure.
     */
    public static AsyncMonitor monitor;
    /**
     * Read by createShareLink only when its wait ends with status 1.
     */
    public static Permission permission;
    /**
     * Output slot of the current blocking call; holds null after a failure or timeout because each
     * call clears it first.
     */
    public static Item result;
    // 0 = pending, 1 = success, 2 = failure, 3 = timed out
    public static int status;
    /**
     * Start of the current 10-second wait window; copyItem resets it before its polling phase, so
     * that phase gets its own 10 seconds.
     */
    public static long startTime;
    /**
     * A zero-length array used only as a monitor object; it serializes all blocking calls and the
     * generation bookkeeping.
     */
    public static final byte lock[] = new byte[0];
    /**
     * The callback whose answer the blocking call under lock waits for. Answers of other
     * callbacks, such as a late one to a call that timed out, are dropped under callbackLock.
     */
    public static Object current;
    public static final byte callbackLock[] = new byte[0];

    /**
     * Generation of the caller now holding the client, or 0 when nobody holds it.
     */
    public static int generation = 0;
    /**
     * Cancel task of the current holder; acquireClient and logout2 run it before replacing or
     * clearing it.
     */
    public static Runnable pendingCancel = null;

    /**
     * Sent with uploads so that the service fails instead of renaming or replacing when the name
     * already exists in the folder.
     */
    public static final List conflictOptions =
            Collections.singletonList(new QueryOption("@name.conflictBehavior", "fail"));

    /**
     * Returns null at once for an empty argument or a missing client; otherwise it returns the
     * copied item, or null on failure or after either wait times out.
     */
    public static Item copyItem(String sourceId, String destName, String destId) {
        if (TextUtils.isEmpty(sourceId) || TextUtils.isEmpty(destName)
                || TextUtils.isEmpty(destId) || client == null) return null;
        // The destination folder is given by id only; destName becomes the copy's name.
        final ItemReference ref = new ItemReference();
        ref.id = destId;
        synchronized(lock) {
            if (client == null) return null;
            result = null;
            monitor = null;
            status = 0;
            startTime = System.currentTimeMillis();
            // First phase: the copy request is only accepted here, and its callback is expected to
            // supply monitor for the second phase.
            client.getDrive().getItems(sourceId).getCopy(destName,
                    ref).buildRequest().post(new RequestCallback(3));
            while (status == 0) {
                // Each wait loop in this class works alike: after more than 10,000 ms with status
                // still 0, status becomes 3 and the loop ends.
                if (System.currentTimeMillis() - startTime > 10_000L) status = 3;
                else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
            }
            // A timeout or failure in the first phase skips polling and returns the null set
            // above.
            if (status == 1) {
                if (monitor == null) status = 2;
                else {
                    result = null;
                    status = 0;
                    startTime = System.currentTimeMillis();
                    // The polling callback is registered through expect, so only its answer can
                    // end the second wait.
                    final ItemCallback poll = new ItemCallback();
                    expect(poll);
                    // Asks the monitor to poll every 10 ms; the finished copy's item arrives in
                    // result through poll.
                    monitor.pollForResult(10, poll);
                    while (status == 0) {
                        if (System.currentTimeMillis() - startTime > 10_000L) status = 3;
                        else {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException ex) {
                            }
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * Creates a child folder called name under the item with the given id and returns the new
     * folder item, or null on failure or timeout.
     */
    public static Item createFolder(String name, String id) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id) || client == null)
            return null;

        final Item folder = new Item();
        folder.name = name;
        // An empty Folder facet is what marks the posted item as a folder instead of a file.
        folder.folder = new Folder();
        synchronized(lock) {
            if (client == null) return null;
            result = null;
            status = 0;
            startTime = System.currentTimeMillis();
            client.getDrive().getItems(id).getChildren().buildRequest().post(folder,
                    new RequestCallback(2));
            while (status == 0) {
                if (System.currentTimeMillis() - startTime > 10_000L) status = 3;
                else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
            }
            return result;
        }
    }

    /**
     * Returns true only when the delete callback reports success within 10 seconds; a timeout sets
     * status to 3 and so gives false.
     */
    public static boolean deleteItem(String id) {
        if (TextUtils.isEmpty(id) || client == null) return false;
        synchronized(lock) {
            if (client == null) return false;
            status = 0;
            startTime = System.currentTimeMillis();
            client.getDrive().getItems(id).buildRequest().delete(
                    new RequestCallback(4));
            while (status == 0) {
                if (System.currentTimeMillis() - startTime > 10_000L) status = 3;
                else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
            }
            return status == 1;
        }
    }

    /**
     * Hands out the client only to a caller whose genId is larger than the current generation. For
     * example, with generation 3, genId 3 gets null, while genId 4 runs the holder's cancel task,
     * becomes the holder and gets the client.
     */
    public static IOneDriveClient acquireClient(int genId, Runnable cancelTask) {
        if (client == null) return null;
        synchronized (lock) {
            if (client == null || genId <= generation) return null;
            if (pendingCancel != null) pendingCancel.run();
            generation = genId;
            pendingCancel = cancelTask;
            return client;
        }
    }

    /**
     * Returns an empty string when the item carries none of the image, photo or location data, and
     * null only for a null context or item.
     */
    public static String describeItem(Context ctx, Item item) {
        if (ctx == null || item == null) return null;
        final StringBuilder sb = new StringBuilder();
        // Width and height are shown only as a pair; if either is missing, neither line is added.
        if (item.image != null && item.image.width != null && item.image.height != null) {
            InfoLines.append(ctx, R.string.width,
                    new Object[]{item.image.width}, sb, "\n");
            InfoLines.append(ctx, R.string.height,
                    new Object[]{item.image.height}, sb, "\n");
        }
        if (item.photo != null) {
            if (item.photo.takenDateTime != null) {
                // A new medium date and time format in the default locale is built for each call.
                final Format f = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
                final String dateTime = f.format(item.photo.takenDateTime.getTime());
                InfoLines.append(ctx, R.string.exif_data_time,
                        new Object[]{dateTime}, sb, "\n");
            }
            if (!TextUtils.isEmpty(item.photo.cameraMake))
                InfoLines.append(ctx, R.string.exif_make,
                        new Object[]{item.photo.cameraMake}, sb, "\n");
            if (!TextUtils.isEmpty(item.photo.cameraModel))
                InfoLines.append(ctx, R.string.exif_model,
                        new Object[]{item.photo.cameraModel}, sb, "\n");
            // Zero or negative aperture, focal length, exposure and ISO values are skipped, just
            // as null ones are.
            if (item.photo.fNumber != null && item.photo.fNumber > 0) {
                InfoLines.append(ctx, R.string.exif_aperture,
                        new Object[]{Utils.shortDecimalFormat.format
                        (item.photo.fNumber)}, sb, "\n");
            }
            if (item.photo.focalLength != null && item.photo.focalLength > 0) {
                InfoLines.append(ctx, R.string.exif_focal,
                        new Object[]{Utils.shortDecimalFormat.format
                        (item.photo.focalLength)}, sb, "\n");
            }
            if (item.photo.exposureDenominator != null && item.photo.exposureDenominator > 0) {
                if (item.photo.exposureNumerator != null && item.photo.exposureNumerator > 0) {
                    final String value;
                    // Shutter times under one second keep fraction form: numerator 1 and
                    // denominator 250 give the two formatted numbers joined by a slash. Otherwise
                    // the numerator is divided by the denominator, so 2 and 1 give 2.
                    if (item.photo.exposureDenominator > item.photo.exposureNumerator) {
                        value = Utils.shortDecimalFormat.format
                                (item.photo.exposureNumerator) + "/" + Utils.shortDecimalFormat.format
                                (item.photo.exposureDenominator);
                    } else {
                        value = Utils.shortDecimalFormat.format
                                (item.photo.exposureNumerator / item.photo.exposureDenominator);
                    }
                    InfoLines.append(ctx, R.string.exif_exposure,
                            new Object[]{value}, sb, "\n");
                }
            }
            if (item.photo.iso != null && item.photo.iso > 0) {
                InfoLines.append(ctx, R.string.exif_iso,
                        new Object[]{item.photo.iso.toString()}, sb, "\n");
            }
        }
        if (item.location != null) {
            if (item.location.latitude != null) {
                InfoLines.append(ctx, R.string.exif_lat,
                        new Object[]{Utils.formatLatitude
                        (ctx, item.location.latitude)}, sb, "\n");
            }
            if (item.location.longitude != null) {
                InfoLines.append(ctx, R.string.exif_lng,
                        new Object[]{Utils.formatLongitude
                        (ctx, item.location.longitude)}, sb, "\n");
            }
            if (item.location.altitude != null) {
                // Altitude is appended last, without a trailing separator.
                sb.append(ctx.getString(R.string.exif_altitude,
                        Utils.shortDecimalFormat.format(item.location.altitude)));
            }
        }
        // The trim removes the newline left by the last line that InfoLines added.
        return sb.toString().trim();
    }

    /**
     * Fetches the content stream synchronously while holding lock; the caller owns the stream, and
     * a ClientException is logged and gives null.
     */
    public static InputStream downloadContent(String id) {
        if (TextUtils.isEmpty(id) || client == null) return null;
        synchronized(lock) {
            if (client == null) return null;
            try {
                return client.getDrive().getItems(id).getContent().buildRequest().get();
            } catch (ClientException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same wait scheme as the other blocking calls; result stays null if the item is not received
     * within 10 seconds.
     */
    public static Item getItem(String id) {
        if (TextUtils.isEmpty(id) || client == null) return null;
        synchronized(lock) {
            if (client == null) return null;
            result = null;
            status = 0;
            startTime = System.currentTimeMillis();
            client.getDrive().getItems(id).buildRequest().get(
                    new RequestCallback(7));
            while (status == 0) {
                if (System.currentTimeMillis() - startTime > 10_000L) status = 3;
                else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
            }
            return result;
        }
    }

    /**
     * Same as getItem, except that the request expands children, so the returned item also carries
     * its direct children.
     */
    public static Item getItemWithChildren (String id) {
        if (TextUtils.isEmpty(id) || client == null) return null;
        synchronized(lock) {
            if (client == null) return null;
            result = null;
            status = 0;
            startTime = System.currentTimeMillis();
            client.getDrive().getItems(id).buildRequest().expand("children").get(
                    new RequestCallback(6));
            while (status == 0) {
                if (System.currentTimeMillis() - startTime > 10_000L) status = 3;
                else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
            }
            return result;
        }
    }

    /**
     * Asks for a view-only link and returns its web address when the request succeeds; on failure
     * or timeout it returns null.
     */
    public static String createShareLink(String id) {
        if (TextUtils.isEmpty(id) || client == null) return null;
        synchronized(lock) {
            if (client == null) return null;
            status = 0;
            startTime = System.currentTimeMillis();
            client.getDrive().getItems(id).getCreateLink(
                    "view").buildRequest().post(new RequestCallback(4));
            while (status == 0) {
                if (System.currentTimeMillis() - startTime > 10_000L) status = 3;
                else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
            }
            return status == 1 ? permission.link.webUrl : null;
        }
    }

    /**
     * The address the item's content is fetched from, as the item reports it; null when it has
     * none or cannot be read.
     */
    public static String getDownloadUrl(String id) {
        // Runs a blocking getItem, which takes lock itself; this method holds no lock of its own.
        final Item item = getItem(id);
        // The address is read from the item's raw JSON under the "@content.downloadUrl" key.
        if (item == null || item.getRawObject() == null || !item.getRawObject().has("@content.downloadUrl"))
            return null;
        return item.getRawObject().get("@content.downloadUrl").getAsString();
    }

    /**
     * Succeeds only for the current holder. It resets generation to 0, so the next acquireClient
     * with any positive id succeeds, and it drops the cancel task without running it.
     */
    public static boolean releaseClient(int genId) {
        synchronized (lock) {
            if (generation != genId) return false;
            pendingCancel = null;
            generation = 0;
            return true;
        }
    }

    /**
     * Reads the thumbnail set with id "0" in the requested size, "small" when none is given, as a
     * synchronous stream; errors are logged and give null.
     */
    public static InputStream getThumbnail (String id, String size) {
        if (TextUtils.isEmpty(id) || client == null) return null;
        synchronized(lock) {
            if (client == null) return null;
            try {
                return client.getDrive().getItems(id).getThumbnails("0").
                        getThumbnailSize(TextUtils.isEmpty(size) ? "small" : size).
                        getContent().buildRequest().get();
            } catch (ClientException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean isFolder(final Item item) {
        // An item that came with expanded children counts as a folder even without a folder facet.
        return item != null && (item.folder != null || item.children != null);
    }

    /**
     * Uploads the stream through a chunked upload session into the parent folder and returns the
     * stored item, or null on failure or timeout.
     */
    public static Item uploadFile(String name, long length,
                                  InputStream source, String parentId, ItemCallback callback) {
        if (TextUtils.isEmpty(name) || source == null || TextUtils.isEmpty(parentId) || client == null)
            return null;
        synchronized(lock) {
            if (client == null) return null;
            result = null;
            status = 0;
            startTime = System.currentTimeMillis();
            // The caller's callback must be the one that fills result and status, since expect
            // makes only its answer count.
            expect(callback);
            try {
                // Creating the session is a synchronous post. The provider then uploads in chunks
                // of 0x50000 bytes with up to 3 tries each, and length is narrowed to int, so it
                // must fit in an int.
                client.getDrive().getItems(parentId).getItemWithPath(name).getCreateSession(
                        new ChunkedUploadSessionDescriptor()).buildRequest().post()
                        .createUploadProvider(client, source, (int)length, Item.class)
                        .upload(conflictOptions, callback, 0x50000, 3);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed session setup sets status to 2, which ends the wait loop below at once
                // and returns null.
                status = 2;
            }
            // The 10-second limit covers the whole upload, counted from before the session was
            // created.
            while (status == 0) {
                if (System.currentTimeMillis() - startTime > 10_000L) status = 3;
                else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
            }
            return result;
        }
    }

    /**
     * Called right before a request is sent, under lock: clears result and status and makes
     * callback the one whose answer counts.
     */
    public static void expect(Object callback) {
        synchronized (callbackLock) {
            result = null;
            status = 0;
            current = callback;
        }
    }

    /**
     * Starts an interactive sign-in; the client is built asynchronously and handed to the
     * ImageViewTarget callback, so client stays null until that callback sets it.
     */
    public static void login(final Activity activity, final Handler handler) {
        if (prefs == null) return;
        final IClientConfig config = DefaultClientConfig.createWithAuthenticators
                (authenticator, new OneDriveAdalAuthenticator());
        // Cleared before taking lock, so new requests return early while sign-in runs.
        client = null;
        synchronized (lock) {
            // The saved login flag is read, then stored as false before signing in, and the old
            // value is passed to the callback as ready.
            final boolean login = prefs.getBoolean("one_drive_login", false);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("one_drive_login", false);
            editor.apply();
            final ImageViewTarget callback = new ImageViewTarget();
            callback.target = handler;
            callback.ready = login;
            new OneDriveClient.Builder().fromConfig(config).loginAndBuildClient
                    (activity, callback);
        }
    }

    /**
     * Clears the saved login flag, cancels and forgets any client holder, then signs out and drops
     * the client.
     */
    public static void logout2() {
        drive = null;
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("one_drive_login");
        editor.apply();
        synchronized (lock) {
            if (pendingCancel != null) {
                pendingCancel.run();
                pendingCancel = null;
            }
            generation = 0;
        }
        if (client != null) {
            synchronized (lock) {
                // Signs out with the client still set and clears client only after the sign-out
                // request is sent; both happen under lock.
                client.getAuthenticator().logout(new RequestCallback(5));
                client = null;
            }
        }
    }
}
