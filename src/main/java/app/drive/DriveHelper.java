/*
 * Wraps a Google Drive v3 client that is held in static fields and shared by the whole app. init
 * builds the credential and client; the sign-in helpers then update the selected account, both on
 * the credential and in SharedPreferences. The file helpers read the shared client, run their
 * requests while holding driveLock, and return null or false when a request throws. Background
 * jobs go through acquireDrive and releaseGeneration: a generation number picks the one current
 * job, and its Runnable runs when a newer job replaces it or the user signs out.
 */
package app.drive;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import net.pelneza.filemanagerex.R;
import net.pelneza.filemanagerex.Utils;
import app.text.InfoLines;

public final class DriveHelper {
    private static final String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";

    // Guards the Drive client, the credential and the pending job
    public static final byte[] driveLock = new byte[0];

    /**
     * Number of the job that currently owns the client; 0 means no job is registered, and only
     * larger numbers are accepted.
     */
    public static int generation;

    /**
     * Callback of the current job, run once when that job is superseded or on sign-out, then
     * dropped.
     */
    public static Runnable pendingRunnable;

    /**
     * Preferences set by init; the selected account name is stored under
     * "google_drive_account_name".
     */
    public static SharedPreferences prefs;

    public static GoogleAccountCredential credential;
    /**
     * Stays null if building the client in init throws, and then every helper below returns null
     * or false without making a request.
     */
    public static Drive driveService;

    // Registers a new job and returns the Drive client, or null for an outdated job
    public static Drive acquireDrive(int gen, Runnable r) {

        // Without a client no job is registered, so a caller that gets null has nothing to release.
        if (driveService == null) {
            // The null check runs before the lock is taken, so it reads driveService without
            // synchronization.
            return null;
        }
        synchronized (driveLock) {

            // Only a strictly higher number wins: with generation 3, gen 3 or 2 gets null and gen
            // 4 proceeds; gen 0 or below is never accepted.
            if (gen <= generation) {
                // Ignore duplicate job
                return null;
            }

            // The older job's callback runs inside the lock, before the new job takes over.
            if (pendingRunnable != null) {
                pendingRunnable.run();
                pendingRunnable = null;
            }

            generation = gen;
            pendingRunnable = r;

            return driveService;
        }
    }

    /**
     * Clears the job only when gen is still the current one; a job that was superseded gets false
     * and leaves the newer job's state alone. Resetting to 0 lets any positive number register
     * next.
     */
    public static boolean releaseGeneration(int gen) {
        synchronized (driveLock) {
            if (generation == gen) {
                pendingRunnable = null;
                generation = 0;
                return true;
            }
            return false;
        }
    }

    // Needed before calling other APIs
    public static void init(Activity a, SharedPreferences p) {

        prefs = p;

        // The account name comes back from preferences; when none is saved it is null, and
        // isSignedIn reports false.
        credential = GoogleAccountCredential
                .usingOAuth2(a, Collections.singleton(DriveScopes.DRIVE))
                .setBackOff(new ExponentialBackOff())
                .setSelectedAccountName(prefs.getString("google_drive_account_name", null));
        try {
            driveService = new com.google.api.services.drive.Drive
                    .Builder(new NetHttpTransport(), new GsonFactory(), credential)
                    .setApplicationName("FileManagerEx")
                    // The service's address comes from the drive.rootUrl setting (e.g. a local
                    // server, "http://127.0.0.1:8124/"); unset, the default one.
                    .setRootUrl(System.getProperty("drive.rootUrl", Drive.DEFAULT_ROOT_URL))
                    .build();
        }
        catch (Exception ex) {
            // On failure driveService keeps its previous value, which is null on the first call.
            ex.printStackTrace();
        }
    }

    /**
     * Returns false when Play Services is missing, disabled or invalid. Any other availability
     * result, for example one that asks for an update, falls through to the account check.
     */
    public static boolean isSignedIn(Activity a) {
        GoogleApiAvailability gaa = GoogleApiAvailability.getInstance();
        int av = gaa.isGooglePlayServicesAvailable(a);
        if (av == ConnectionResult.SERVICE_MISSING
                || av == ConnectionResult.SERVICE_DISABLED
                || av == ConnectionResult.SERVICE_INVALID)
            return false;

        synchronized (driveLock) {
            return !TextUtils.isEmpty(credential.getSelectedAccountName());
        }
    }

    public static void chooseAccount(Activity a) {
        synchronized (driveLock) {
            // The chosen account comes back to the Activity's onActivityResult with request code
            // 1945; the caller then passes it to setAccountName.
            a.startActivityForResult(credential.newChooseAccountIntent(), 1945);
        }
    }

    /**
     * The credential changes under the lock, but the preference write happens outside it, and
     * apply() saves to disk asynchronously.
     */
    public static void setAccountName(String an) {

        synchronized (driveLock) {
            credential.setSelectedAccountName(an);
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("google_drive_account_name", an);
        editor.apply();
    }

    /**
     * The saved name is removed first. The pending job's callback runs, and the generation resets
     * so any later positive job number is accepted, before the account is cleared.
     */
    public static void signOut() {

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("google_drive_account_name");
        editor.apply();

        synchronized (driveLock) {
            if (pendingRunnable != null) {
                pendingRunnable.run();
                pendingRunnable = null;
            }

            generation = 0;

            credential.setSelectedAccountName(null);
        }
    }

    /**
     * Lists one file to find out whether the account and network work; failures reach the caller
     * as IOException. When no client exists it returns without an error.
     */
    public static void checkConnection() throws IOException {
        Drive ds = driveService;
        if (ds == null)
            return;

        ds.files().list().setPageSize(1).execute();
    }

    public static boolean isFolder(com.google.api.services.drive.model.File file) {
        if (file == null) return false;
        return file.getMimeType().equals(FOLDER_MIME_TYPE);
    }

    /**
     * Builds one text line per metadata field that is present. Returns null when ctx, file or the
     * image metadata is missing, and an empty string when none of the fields is present. Only
     * files fetched with imageMediaMetadata in their fields, as getFile asks for, carry this data.
     */
    public static String buildPhotoInfo(Context ctx, com.google.api.services.drive.model.File file) {

        if (ctx == null || file == null) return null;
        com.google.api.services.drive.model.File.ImageMediaMetadata meta = file.getImageMediaMetadata();
        if (meta == null) return null;

        StringBuilder sb = new StringBuilder();
        Integer intWidth = meta.getWidth();
        Integer intHeight = meta.getHeight();
        // Width and height are shown only together; if either one is missing, both are left out.
        if (intWidth != null && intHeight != null) {
            InfoLines.append(ctx, R.string.image_size,
                    new Object[]{intWidth}, sb, "\n");
            InfoLines.append(ctx, R.string.image_length,
                    new Object[]{intHeight}, sb, "\n");
        }
        String strDateTime = meta.getTime();
        if (!TextUtils.isEmpty(strDateTime)) {
            InfoLines.append(ctx, R.string.image_datetime,
                    new Object[]{strDateTime}, sb, "\n");
        }
        String strMake = meta.getCameraMake();
        if (!TextUtils.isEmpty(strMake)) {
            InfoLines.append(ctx, R.string.image_make,
                    new Object[]{strMake}, sb, "\n");
        }
        String strModel = meta.getCameraModel();
        if (!TextUtils.isEmpty(strModel)) {
            InfoLines.append(ctx, R.string.image_model,
                    new Object[]{strModel}, sb, "\n");
        }
        Float fAperture = meta.getAperture();
        // Zero or negative aperture, exposure time, ISO and focal length are treated as absent.
        if (fAperture != null && fAperture > 0.0f) {
            InfoLines.append(ctx, R.string.image_aperture,
                    new Object[]{Utils.shortDecimalFormat.format(fAperture)}, sb, "\n");
        }
        Float fExposureTime = meta.getExposureTime();
        if (fExposureTime != null && fExposureTime > 0.0f) {
            InfoLines.append(ctx, R.string.image_exposure_time,
                    new Object[]{fExposureTime >= 1.0f
                            ? Utils.shortDecimalFormat.format(fExposureTime)
                            : Utils.toFractionString(fExposureTime)}, sb, "\n");
        }
        String strExposureMode = meta.getExposureMode();
        if (!TextUtils.isEmpty(strExposureMode)) {
            InfoLines.append(ctx, R.string.image_exposure_mode,
                    new Object[]{strExposureMode}, sb, "\n");
        }
        Integer intIso = meta.getIsoSpeed();
        if (intIso != null && intIso > 0) {
            InfoLines.append(ctx, R.string.iso_value,
                    new Object[]{intIso.toString()}, sb, "\n");
        }
        Float fExposureBias = meta.getExposureBias();
        // Unlike the other numbers, 0 is a valid bias and is shown; values outside ±99.99, for
        // example 150, are skipped.
        if (fExposureBias != null
                && fExposureBias >= -99.99 && fExposureBias <= +99.99) {

            InfoLines.append(ctx, R.string.image_exposure_bias,
                    new Object[]{Utils.shortDecimalFormat.format(fExposureBias)}, sb, "\n");
        }
        Float fFocalLength = meta.getFocalLength();
        if (fFocalLength != null && fFocalLength > 0.0f) {
            InfoLines.append(ctx, R.string.image_focal_length,
                    new Object[]{Utils.shortDecimalFormat.format(fFocalLength)}, sb, "\n");
        }
        String strWhiteBalance = meta.getWhiteBalance();
        if (!TextUtils.isEmpty(strWhiteBalance)) {
            InfoLines.append(ctx, R.string.image_white_balance,
                    new Object[]{strWhiteBalance}, sb, "\n");
        }
        Boolean boolFlash = meta.getFlashUsed();
        // Flash appears only when it is true; false and unknown both produce no line.
        if (boolFlash != null && boolFlash) {
            InfoLines.append(ctx, R.string.gps_flash,
                    new Object[]{ctx.getString(R.string.yes)}, sb, "\n");
        }

        com.google.api.services.drive.model.File.ImageMediaMetadata.Location loc = meta.getLocation();
        if (loc != null) {
            if (loc.getLatitude() != null) {
                InfoLines.append(ctx, R.string.image_gps_latitude,
                        new Object[]{Utils.formatLatitude(ctx, loc.getLatitude())}, sb, "\n");
            }
            if (loc.getLongitude() != null) {
                InfoLines.append(ctx, R.string.image_gps_longitude,
                        new Object[]{Utils.formatLongitude(ctx, loc.getLongitude())}, sb, "\n");
            }
            if (loc.getAltitude() != null) {
                // Altitude is formatted straight from the resource string rather than through
                // InfoLines.append, so no separator is added before it.
                sb.append(ctx.getString(R.string.image_gps_altitude, Utils.shortDecimalFormat.format(loc.getAltitude())));
            }
        }

        // trim() removes the separator left at the end.
        return sb.toString().trim();
    }

    /**
     * Returns a request that has not been executed yet: non-trashed folders directly under
     * parentId. The caller runs it and handles paging. parentId is placed inside quotes in the
     * query as given.
     */
    public static Drive.Files.List listFolders(String parentId) {
        
        if (TextUtils.isEmpty(parentId)) {
            return null;
        }

        Drive ds = driveService;
        if (ds == null) {
            return null;
        }

        Drive.Files.List list = null;

        synchronized (driveLock) {
            // list() can throw IOException while building the request; the method then returns
            // null.
            try {
                list = ds.files().list().setQ("'"
                        + parentId
                        + "' in parents"
                + " and trashed = false" + " and mimeType = '" + FOLDER_MIME_TYPE + "'");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Builds, but does not run, a request for every non-trashed child of parentId. The field list
     * includes nextPageToken so the caller can page through results.
     */
    public static Drive.Files.List listFiles(String parentId) throws UserRecoverableAuthIOException {

        if (TextUtils.isEmpty(parentId)) {
            return null;
        }

        Drive ds = driveService;
        if (ds == null) {
            return null;
        }

        Drive.Files.List list = null;

        synchronized (driveLock) {
            try {
                list = ds.files().list().setQ("'"
                        + parentId
                        + "' in parents" + " and trashed = false").setFields(
                        "nextPageToken, files(" +
                                "id, name, mimeType, trashed, " +
                                "parents, " +
                                "webContentLink, " +
                                "webViewLink, " +
                                "modifiedTime, " +
                                "owners, " +
                                "size" +
                                ")");
            }
            catch (UserRecoverableAuthIOException uRecEx) {
                // Interaction required
                throw uRecEx;
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Fetches one file with image and video metadata in the field list, which buildPhotoInfo
     * needs. Returns null for an empty id, a missing client or any request failure.
     */
    public static File getFile(String fileId) {

        if (TextUtils.isEmpty(fileId)) {
            return null;
        }
        Drive ds = driveService;
        if (ds == null) {
            return null;
        }

        File file = null;

        synchronized (driveLock) {
            try {
                file = ds.files().get(fileId)
                        .setFields("id, name, mimeType, trashed, " +
                                "parents, " +
                                "webContentLink, " +
                                "webViewLink, " +
                                "modifiedTime, " +
                                "owners, " +
                                "size, " +
                                "imageMediaMetadata, " +
                                "videoMediaMetadata")
                        .execute();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return file;
    }

    public static File createFolder(String folderName, String parent) {

        if (TextUtils.isEmpty(folderName) || TextUtils.isEmpty(parent)) return null;

        Drive ds = driveService;
        if (ds == null) return null;

        // In Drive a folder is a file with the folder MIME type, created under the single parent
        // given.
        File metadata = new File()
                .setName(folderName).setMimeType(FOLDER_MIME_TYPE);
        metadata.setParents(Collections.singletonList(parent));

        synchronized (driveLock) {
            try {
                return ds.files().create(metadata).execute();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Files.delete removes the file permanently instead of moving it to trash. Returns true only
     * when the request succeeds.
     */
    public static boolean deleteFile(String fileId) {

        if (TextUtils.isEmpty(fileId)) return false;

        Drive ds = driveService;
        if (ds == null) return false;

        synchronized (driveLock) {
            try {
                ds.files().delete(fileId).execute();
                return true;
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Fetches the source's name first so the copy in dstFolderId keeps that name. Both requests
     * run inside one hold of the lock, and a failure in either one returns null.
     */
    public static File copyFile(String srcFileId, String dstFolderId) {
        if (TextUtils.isEmpty(srcFileId) || TextUtils.isEmpty(dstFolderId)) return null;

        Drive ds = driveService;
        if (ds == null) return null;

        synchronized (driveLock) {
            try {
                File srcFile = ds.files().get(srcFileId).execute();
                if (srcFile == null) return null;

                File metadata = new File()
                        .setName(srcFile.getName());
                metadata.setParents(Collections.singletonList(dstFolderId));

                return ds.files().copy(srcFileId, metadata).execute();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    public static File uploadFile(String newName, long lLen, InputStream in, String dstFolderId,
                                  UploadProgressListener pl,
                                  boolean autoDownload) {

        if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(dstFolderId))
            return null;
        // A zero or unknown length is rejected, so empty files are never uploaded.
        if (lLen <= 0 || in == null) return null;

        Drive ds = driveService;
        if (ds == null) return null;

        File metadata = new File()
                .setName(newName);
        metadata.setParents(Collections.singletonList(dstFolderId));

        synchronized (driveLock) {
            try {
                com.google.api.services.drive.Drive.Files.Create create =
                        ds.files().create(metadata, new StreamContent(in, lLen, autoDownload));
                MediaHttpUploader mhu = create.getMediaHttpUploader();
                mhu.setProgressListener(pl);
                // Turning off direct upload forces a resumable upload in chunks of
                // MediaHttpUploader.MINIMUM_CHUNK_SIZE (256 KiB). The listener therefore gets
                // progress after each chunk instead of once at the end.
                mhu.setDirectUploadEnabled(false);
                mhu.setChunkSize(MediaHttpUploader.MINIMUM_CHUNK_SIZE);
                return create.execute();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Asks only for the user's display name and the quota limit and usage. Returns null without a
     * client or when the request fails.
     */
    public static About getAbout() {

        Drive ds = driveService;
        if (ds == null) return null;

        synchronized (driveLock) {
            try {
                return ds.about().get().setFields("user(displayName), storageQuota(limit, usage)").execute();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * An empty webContentLink is taken to mean the file has no downloadable content, for example a
     * folder. The download itself is the file's media from files().get, not that link. The caller
     * owns and must close the returned stream.
     */
    public static InputStream openFileStream(File file) {

        String webContentLink = file.getWebContentLink();
        if (webContentLink == null || webContentLink.length() == 0) {
            return null;
        }

        synchronized (driveLock) {
            try {
                // Unlike the other helpers, this one uses driveService directly, without a local
                // copy or a null check.
                return driveService.files().get(file.getId()).executeMediaAsInputStream();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    public static InputStream openFileStreamById(String fileId) {

        if (TextUtils.isEmpty(fileId)) {
            return null;
        }

        Drive ds = driveService;
        if (ds == null) {
            return null;
        }

        com.google.api.services.drive.model.File file = null;
        synchronized (driveLock) {
            try {
                // Asks only for the fields openFileStream reads; the lock is released before
                // openFileStream takes it again.
                file = ds.files().get(fileId)
                        .setFields("id, webContentLink, webViewLink")
                        .execute();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        if (file == null) return null;
        return openFileStream(file);
    }

    /**
     * Returns null when there is no client, no thumbnail link, or the request fails. The caller
     * must close the returned stream.
     */
    public static InputStream openThumbnail(File file) {

        Drive ds = driveService;
        if (ds != null) {
            String thumbnailLink = file.getThumbnailLink();
            if (!TextUtils.isEmpty(thumbnailLink)) {
                synchronized (driveLock) {
                    try {
                        // The client's request factory is used so that the credential is applied
                        // to this plain HTTP request.
                        com.google.api.client.http.HttpRequest req = ds
                                .getRequestFactory()
                                .buildGetRequest(new com.google.api.client.http.GenericUrl(thumbnailLink));
                        com.google.api.client.http.HttpResponse res = req.execute();
                        return res.getContent();
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Fetches only thumbnail fields. hasThumbnail is requested but never checked: whether
     * thumbnailLink is empty decides in openThumbnail.
     */
    public static InputStream openThumbnailById(String fileId) {

        if (TextUtils.isEmpty(fileId)) {
            return null;
        }

        Drive ds = driveService;
        if (ds == null) {
            return null;
        }

        com.google.api.services.drive.model.File file = null;
        synchronized (driveLock) {
            try {
                file = ds.files().get(fileId)
                        .setFields("id, hasThumbnail, thumbnailLink")
                        .execute();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        if (file == null) return null;
        return openThumbnail(file);
    }
}
