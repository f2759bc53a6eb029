/*
 * Keeps one shared Dropbox client in a static field, built from a token by restoreClient, and
 * routes every file, link and folder call through it. Each call copies the field to a local,
 * returns null or false when it is absent, then makes the request while holding lock, so requests
 * from different threads run one at a time. Failures are printed and turned into null or false
 * rather than thrown. Separately, acquireClient and releaseClient let one worker at a time claim
 * the client by generation number, and the displaced worker's callback runs when a newer one
 * claims it.
 */
package app.dropbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxHost;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.DbxUploader;
import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.MediaInfo;
import com.dropbox.core.v2.files.MediaMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.ThumbnailFormat;
import com.dropbox.core.v2.files.ThumbnailSize;
import com.dropbox.core.v2.files.WriteMode;
import com.dropbox.core.v2.sharing.ListSharedLinksResult;
import com.dropbox.core.v2.users.DbxUserUsersRequests;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;

import net.pelneza.filemanagerex.R;
import net.pelneza.filemanagerex.Utils;
import app.text.InfoLines;

/**
 * Static wrapper around the Dropbox client: token storage, the client lease (the same
 * generation scheme as BoxApi and DriveHelper) and the file calls. Every call on the shared
 * client runs under lock.
 */
public final class DropboxApi {
    public static final String TOKEN_KEY = "dbox_access_token_name";

    /**
     * Null until restoreClient runs with a non-empty token; every file call checks it first.
     */
    public static DbxClientV2 dropboxClient;
    /**
     * Set from outside this class; while it is null, storeAccessToken does nothing.
     */
    public static SharedPreferences prefs;
    /**
     * Zero-length array used only as a monitor; it guards the client, generation and
     * pendingRelease.
     */
    public static final byte[] lock = new byte[0];
    public static final byte[] batchLock = new byte[0];
    /**
     * 0 means no holder. Any other value is the generation of the current holder.
     */
    public static int generation = 0;
    /**
     * The current holder's callback. It runs at most once: when a newer generation takes over, or
     * never if the holder releases first.
     */
    public static Runnable pendingRelease = null;

    /**
     * Returns the client for a strictly higher generation than the current holder's, running the
     * old holder's callback; null without a client or for a stale generation.
     */
    public static DbxClientV2 acquireClient(int gen, Runnable onRelease) {
        // Checked before taking the lock, so without a client no callback runs and the generation
        // stays as it is.
        if (dropboxClient == null) {
            return null;
        }
        synchronized (lock) {
            // With holder 3, a request for 5 runs holder 3's callback and becomes the holder, and
            // a later request for 4 gets null. While nobody holds it (0), any positive generation
            // succeeds; 0 or below never does.
            if (gen <= generation) {
                return null;
            }
            if (pendingRelease != null) {
                // The old callback runs inside the lock, before the new holder is recorded.
                pendingRelease.run();
                pendingRelease = null;
            }
            generation = gen;
            pendingRelease = onRelease;
            return dropboxClient;
        }
    }

    /**
     * Only the current holder can release: a stale generation returns false and leaves the newer
     * holder's callback in place. On success the generation goes back to 0 without running the
     * callback.
     */
    public static boolean releaseClient(int gen) {
        synchronized (lock) {
            if (generation != gen) {
                return false;
            }
            pendingRelease = null;
            generation = 0;
            return true;
        }
    }

    /**
     * Synchronized on the class, not on lock; apply() saves the change asynchronously.
     */
    public static synchronized void storeAccessToken(String token) {
        if (prefs != null) {
            prefs.edit().putString(TOKEN_KEY, token).apply();
        }
    }

    /**
     * Builds the client for a token. The hosts come from the system property dropbox.host
     * (e.g. http://127.0.0.1:8123 for a local server); unset, the SDK's own hosts are used.
     */
    public static synchronized void restoreClient(String token) {
        // A null or empty token leaves any existing client in place.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String host = System.getProperty("dropbox.host");
        DbxRequestConfig.Builder config = DbxRequestConfig.newBuilder("FileManagerEx");
        synchronized (lock) {
            if (TextUtils.isEmpty(host)) {
                dropboxClient = new DbxClientV2(config.build(), token);
                return;
            }
            // The client names hosts without a port, so requests for the bare host name are sent
            // on to the full address.
            String name = host.replaceFirst("^[a-zA-Z]+://", "").replaceFirst("[:/].*$", "");
            config.withHttpRequestor(new HostRequestor("https://" + name + "/", host.replaceAll("/+$", "") + "/"));
            // All four hosts the client knows get the same name, so every request goes through
            // HostRequestor.
            dropboxClient = new DbxClientV2(config.build(), token, new DbxHost(name, name, name, name));
        }
    }

    /**
     * The API's own path form: the root is "" and a path never holds "//".
     */
    static String apiPath(String path) {
        if (path == null) return null;
        // "//a///b" becomes "/a/b", and both "/" and "//" become "". A trailing slash on any other
        // path is kept, and null passes through.
        path = path.replaceAll("/{2,}", "/");
        return "/".equals(path) ? "" : path;
    }

    public static ListFolderResult listFolder(String path) {
        DbxClientV2 client = dropboxClient;
        if (client == null || path == null) return null;
        synchronized (lock) {
            try {
                // Returns one page only; listFolderContinue fetches the next page from this
                // result's cursor.
                return client.files().listFolder(apiPath(path));
            } catch (DbxException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static ListFolderResult listFolderContinue(ListFolderResult result) {
        DbxClientV2 client = dropboxClient;
        if (client == null || result == null) return null;
        synchronized (lock) {
            try {
                return client.files().listFolderContinue(result.getCursor());
            } catch (DbxException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * With withMediaInfo set, a photo's metadata also carries its media info.
     */
    public static Metadata getMetadata(String path, boolean withMediaInfo) {
        DbxClientV2 client = dropboxClient;
        // The root maps to "", so it never has metadata here: getMetadata("/") is null and
        // exists("/") is false.
        if (client == null || TextUtils.isEmpty(apiPath(path))) return null;
        synchronized (lock) {
            try {
                return client.files().getMetadataBuilder(apiPath(path)).withIncludeMediaInfo(withMediaInfo).start();
            } catch (DbxException e) {
                // Any failure, including a path that doesn't exist, comes back as null without
                // printing.
                return null;
            }
        }
    }

    public static boolean exists(String path) {
        return getMetadata(path, false) != null;
    }

    public static Metadata move(String from, String to) {
        DbxClientV2 client = dropboxClient;
        // Only the raw paths are checked for emptiness here, so "/" passes and is sent as ""; the
        // returned metadata describes the moved entry.
        if (client == null || TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) return null;
        synchronized (lock) {
            try {
                return client.files().moveV2(apiPath(from), apiPath(to)).getMetadata();
            } catch (DbxException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static boolean delete(String path) {
        DbxClientV2 client = dropboxClient;
        if (client == null || TextUtils.isEmpty(apiPath(path))) return false;
        synchronized (lock) {
            try {
                // True only when the call returns without an exception.
                client.files().deleteV2(apiPath(path));
                return true;
            } catch (DbxException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public static Metadata createFolder(String path) {
        DbxClientV2 client = dropboxClient;
        if (client == null || TextUtils.isEmpty(apiPath(path))) return null;
        synchronized (lock) {
            try {
                return client.files().createFolderV2(apiPath(path)).getMetadata();
            } catch (DbxException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * The caller reads and closes the stream.
     */
    public static InputStream download(String path) {
        DbxClientV2 client = dropboxClient;
        if (client == null || TextUtils.isEmpty(apiPath(path))) return null;
        synchronized (lock) {
            try {
                // Only opening the download holds the lock; the stream is read after the lock is
                // released.
                return client.files().download(apiPath(path)).getInputStream();
            } catch (DbxException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static InputStream openThumbnail(String path, ThumbnailSize size, ThumbnailFormat format) {
        DbxClientV2 client = dropboxClient;
        if (client == null || TextUtils.isEmpty(apiPath(path))) return null;
        synchronized (lock) {
            try {
                return client.files().getThumbnailBuilder(apiPath(path)).withSize(size).withFormat(format)
                        .start().getInputStream();
            } catch (DbxException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * With overwrite set an existing file is replaced; otherwise the upload fails on a conflict.
     */
    public static DbxUploader upload(String path, boolean overwrite) {
        DbxClientV2 client = dropboxClient;
        if (client == null || TextUtils.isEmpty(apiPath(path))) return null;
        synchronized (lock) {
            try {
                // The lock covers only starting the upload. The caller writes the data, then calls
                // finish or abort and close on the uploader, as DropboxEntryHandler.extract does.
                return client.files().uploadBuilder(apiPath(path))
                        .withMode(overwrite ? WriteMode.OVERWRITE : WriteMode.ADD).start();
            } catch (DbxException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * A short-lived direct link to the file's content, for opening it in another app.
     */
    public static String getLink(String path) {
        DbxClientV2 client = dropboxClient;
        if (client == null || TextUtils.isEmpty(apiPath(path))) return null;
        synchronized (lock) {
            try {
                return client.files().getTemporaryLink(apiPath(path)).getLink();
            } catch (DbxException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * The file's existing shared link, or null when it has none.
     */
    public static String getSharedLink(String path) {
        DbxClientV2 client = dropboxClient;
        if (client == null || TextUtils.isEmpty(apiPath(path))) return null;
        synchronized (lock) {
            try {
                ListSharedLinksResult result = client.sharing().listSharedLinksBuilder()
                        .withPath(apiPath(path)).withDirectOnly(true).start();
                return result.getLinks().isEmpty() ? null : result.getLinks().get(0).getUrl();
            } catch (DbxException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * The file's shared link, created when it has none yet.
     */
    public static String createSharedLink(String path) {
        // The lookup and the creation take the lock separately. A lookup that fails also returns
        // null, so creation is then tried.
        String link = getSharedLink(path);
        DbxClientV2 client = dropboxClient;
        if (link != null || client == null || TextUtils.isEmpty(apiPath(path))) return link;
        synchronized (lock) {
            try {
                return client.sharing().createSharedLinkWithSettings(apiPath(path)).getUrl();
            } catch (DbxException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static DbxUserUsersRequests getUserRequests() {
        DbxClientV2 client = dropboxClient;
        // Returned without the lock, so calls made on it are not serialized with the other
        // requests.
        return client == null ? null : client.users();
    }

    /**
     * Photo details from metadata fetched with media info; null when there are none.
     */
    public static String buildPhotoInfo(Context ctx, FileMetadata file) {
        if (ctx == null || file == null) return null;
        MediaInfo info = file.getMediaInfo();
        // Null when the media info is absent or not yet a metadata value. When there are no
        // dimensions, no time taken and no location, the result is an empty string.
        if (info == null || !info.isMetadata()) return null;
        MediaMetadata meta = info.getMetadataValue();
        StringBuilder sb = new StringBuilder();
        if (meta.getDimensions() != null) {
            InfoLines.append(ctx, R.string.image_size,
                    new Object[]{meta.getDimensions().getWidth()}, sb, "\n");
            InfoLines.append(ctx, R.string.image_length,
                    new Object[]{meta.getDimensions().getHeight()}, sb, "\n");
        }
        if (meta.getTimeTaken() != null) {
            InfoLines.append(ctx, R.string.image_datetime,
                    new Object[]{DateFormat.getDateTimeInstance().format(meta.getTimeTaken())}, sb, "\n");
        }
        if (meta.getLocation() != null) {
            InfoLines.append(ctx, R.string.image_gps_latitude,
                    new Object[]{Utils.formatLatitude(ctx, meta.getLocation().getLatitude())}, sb, "\n");
            InfoLines.append(ctx, R.string.image_gps_longitude,
                    new Object[]{Utils.formatLongitude(ctx, meta.getLocation().getLongitude())}, sb, "\n");
        }
        // Trim removes any whitespace left at either end of the joined lines.
        return sb.toString().trim();
    }

    /**
     * Sends the requests for the configured host to its own address and scheme.
     */
    static final class HostRequestor extends HttpRequestor {
        /**
         * All HTTP work goes through the SDK's standard requestor with its default config; this
         * class only rewrites URLs.
         */
        private final HttpRequestor http = new StandardHttpRequestor(StandardHttpRequestor.Config.DEFAULT_INSTANCE);
        private final String from;
        private final String to;

        HostRequestor(String from, String to) {
            this.from = from;
            this.to = to;
        }

        private String map(String url) {
            return url.startsWith(from) ? to + url.substring(from.length()) : url;
        }

        @Override
        public HttpRequestor.Response doGet(String url, Iterable<HttpRequestor.Header> headers) throws IOException {
            return http.doGet(map(url), headers);
        }

        @Override
        public HttpRequestor.Uploader startPost(String url, Iterable<HttpRequestor.Header> headers) throws IOException {
            return http.startPost(map(url), headers);
        }

        @Override
        public HttpRequestor.Uploader startPostInStreamingMode(String url, Iterable<HttpRequestor.Header> headers) throws IOException {
            return http.startPostInStreamingMode(map(url), headers);
        }

        @Override
        public HttpRequestor.Uploader startPut(String url, Iterable<HttpRequestor.Header> headers) throws IOException {
            return http.startPut(map(url), headers);
        }
    }
}
