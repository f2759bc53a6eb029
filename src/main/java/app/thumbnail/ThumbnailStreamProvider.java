/*
 * Serves image streams to the image loader for cloud-storage URIs and falls back to the base
 * downloader for anything else. getStream matches the scheme prefix, strips it, and hands the rest
 * to one opener per service. Each opener reads optional "_thumb" and size suffixes from the path,
 * then, inside a lock on this instance, releases and reacquires a client or session slot (1 for
 * thumbnails, 3 or 4 for full files), opens the stream and records it in lastStream. An opener
 * returns null when no client or session is obtained.
 */
package app.thumbnail;

import android.content.Context;

import com.box.androidsdk.content.models.BoxSession;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ThumbnailFormat;
import com.dropbox.core.v2.files.ThumbnailSize;
import com.google.api.services.drive.Drive;
import com.onedrive.sdk.extensions.IOneDriveClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import ralvorio.BoxApi;
import storage.cache.FileDiskCache;
import app.dropbox.DropboxApi;
import app.drive.DriveHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import app.cloud.OneDriveManager;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import lombok.SneakyThrows;
import net.pelneza.filemanagerex.Utils;

public final class ThumbnailStreamProvider extends BaseImageDownloader
{
    public ThumbnailStreamProvider(Context context)
    {
        super(context);
    }

    /**
     * Weak reference to the most recently opened stream; it is set only after a successful open
     * and does not keep the stream alive.
     */
    public WeakReference lastStream;

    /**
     * Lombok's SneakyThrows lets checked exceptions from the download calls and FileInputStream
     * escape, even though the method declares none.
     */
    @SneakyThrows
    private InputStream openBoxStream(String path)
    {
        boolean thumb = false;
        // Two trailing underscore segments are removed whenever the path ends in "_thumb", so
        // "id_128_thumb" becomes "id_128" and then "id"; the size part is discarded rather than
        // used.
        if (path.endsWith("_thumb"))
        {
            // Drop the "_thumb" suffix and the size part before it
            path = path.substring(0, path.lastIndexOf("_"));
            path = path.substring(0, path.lastIndexOf("_"));
            thumb = true;
        }

        InputStream is = null;
        // Releasing, acquiring and opening happen under one lock, so concurrent loader threads
        // using this instance cannot interleave them.
        synchronized (this)
        {
            if (thumb)
            {
                BoxApi.releaseSession(1);
                BoxSession session = BoxApi.acquireSession(1, null);
                if (session != null)
                {
                    // Requires the ImageLoader's disk cache to be a FileDiskCache, otherwise the
                    // cast throws; the downloaded thumbnail is written into its cache directory
                    // under the stripped path plus "_thumb".
                    FileDiskCache cacheConfig = (FileDiskCache)ImageLoader.getInstance().getDiskCache();
                    File folder = cacheConfig.cacheDir;
                    File file = new File(folder, path + "_thumb");
                    BoxApi boxManager = Utils.instance.boxManager;
                    boxManager.downloadThumbnail(file, path);
                    // The file is read back through a 32 KB buffer, and ContentLengthInputStream
                    // reports the file's size as the content length.
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), 32768);
                    is = new ContentLengthInputStream(bis, (int)file.length());
                }
            }
            else
            {
                BoxApi.releaseSession(4);
                BoxSession session = BoxApi.acquireSession(4, null);
                if (session != null)
                {
                    FileDiskCache cacheConfig = (FileDiskCache)ImageLoader.getInstance().getDiskCache();
                    File folder = cacheConfig.cacheDir;
                    File file = new File(folder, path);
                    BoxApi boxManager = Utils.instance.boxManager;
                    boxManager.downloadFile(file, path);
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), 32768);
                    is = new ContentLengthInputStream(bis, (int)file.length());
                }
            }

            if (is != null)
            {
                this.lastStream = new WeakReference(is);
                return is;
            }
        }
        return null;
    }

    private InputStream openDropboxStream(String path)
    {
        // Used when the "_thumb" path carries "_256" or no recognised size suffix.
        ThumbnailSize ts = ThumbnailSize.W640H480;
        boolean thumb = false;
        // Example: "/a.jpg_128_thumb" loses "_thumb" to become "/a.jpg_128", matches "_128", and
        // ends as "/a.jpg" with W128H128.
        if (path.endsWith("_thumb"))
        {
            path = path.substring(0, path.lastIndexOf("_"));
            if (path.endsWith("_64"))
            {
                path = path.substring(0, path.lastIndexOf("_"));
                ts = ThumbnailSize.W64H64;
            }
            else if (path.endsWith("_128"))
            {
                path = path.substring(0, path.lastIndexOf("_"));
                ts = ThumbnailSize.W128H128;
            }
            else if (path.endsWith("_256"))
                path = path.substring(0, path.lastIndexOf("_"));
            thumb = true;
        }

        synchronized (this)
        {
            DbxClientV2 client = null;
            if (thumb)
            {
                DropboxApi.releaseClient(1);
                client = DropboxApi.acquireClient(1, null);
            }
            else
            {
                DropboxApi.releaseClient(3);
                client = DropboxApi.acquireClient(3, null);
            }

            if (client != null)
            {
                DropboxApi dbxManager = Utils.instance.dropboxManager;
                InputStream is = null;

                if (thumb)
                    is = dbxManager.openThumbnail(path, ts, ThumbnailFormat.PNG);
                else
                    is = dbxManager.download(path);
                // The slot acquired above is released again when no stream could be opened, using
                // the same slot number.
                if (is == null)
                {
                    DropboxApi.releaseClient(thumb ? 1 : 3);
                    return null;
                }
                this.lastStream = new WeakReference(is);
                return is;
            }
        }

        return null;
    }

    private InputStream openGoogleDriveStream(String path)
    {
        boolean thumb = false;
        if (path.endsWith("_thumb"))
        {
            // Only "_thumb" is stripped here; the remaining path is passed on as an identifier to
            // the ById calls.
            path = path.substring(0, path.lastIndexOf("_"));
            thumb = true;
        }

        synchronized (this)
        {
            Drive drive = null;
            if (thumb)
            {
                DriveHelper.releaseGeneration(1);
                drive = DriveHelper.acquireDrive(1, null);
            }
            else
            {
                DriveHelper.releaseGeneration(4);
                drive = DriveHelper.acquireDrive(4, null);
            }

            if (drive != null)
            {
                InputStream is = null;
                DriveHelper driveManager = Utils.instance.driveManager;

                if (thumb)
                {
                    is = driveManager.openThumbnailById(path);
                }
                else
                {
                    is = driveManager.openFileStreamById(path);
                }
                if (is == null)
                {
                    DriveHelper.releaseGeneration(thumb ? 1 : 4);
                    return null;
                }

                this.lastStream = new WeakReference(is);
                return is;
            }
        }

        return null;
    }

    private InputStream openOneDriveStream(String path)
    {
        boolean thumb = false;
        // "_64" or no size suffix keeps "small", "_128" selects "medium" and "_256" selects
        // "large".
        String size = "small";
        if (path.endsWith("_thumb"))
        {
            path = path.substring(0, path.lastIndexOf("_"));
            if (path.endsWith("_64"))
                path = path.substring(0, path.lastIndexOf("_"));
            else if (path.endsWith("_128"))
            {
                path = path.substring(0, path.lastIndexOf("_"));
                size = "medium";
            }
            else if (path.endsWith("_256"))
            {
                path = path.substring(0, path.lastIndexOf("_"));
                size = "large";
            }
            thumb = true;
        }

        synchronized (this)
        {
            IOneDriveClient client = null;
            if (thumb)
            {
                OneDriveManager.releaseClient(1);
                client = OneDriveManager.acquireClient(1, null);
            }
            else
            {
                OneDriveManager.releaseClient(4);
                client = OneDriveManager.acquireClient(4, null);
            }

            if (client != null)
            {
                InputStream is = null;
                OneDriveManager oneDriveManager = Utils.instance.oneDriveManager;

                if (thumb)
                    is = oneDriveManager.getThumbnail(path, size);
                else
                    is = oneDriveManager.downloadContent(path);
                // As with the other services, a failed open releases the same slot before
                // returning null.
                if (is == null)
                {
                    OneDriveManager.releaseClient(thumb ? 1 : 4);
                    return null;
                }
                this.lastStream = new WeakReference(is);
                return is;
            }
        }

        return null;
    }

    @Override
    public InputStream getStream(String path, Object extra) throws IOException
    {
        if (path.startsWith("box://"))
            return openBoxStream(path.substring("box://".length()));
        if (path.startsWith("dropbox://"))
            return openDropboxStream(path.substring("dropbox://".length()));
        else if (path.startsWith("gdrive://"))
            return openGoogleDriveStream(path.substring("gdrive://".length()));
        else if (path.startsWith("odrive://"))
            return openOneDriveStream(path.substring("odrive://".length()));
        // Paths with none of the four cloud prefixes are handled by BaseImageDownloader's own
        // scheme handling.
        return super.getStream(path, extra);
    }
}
