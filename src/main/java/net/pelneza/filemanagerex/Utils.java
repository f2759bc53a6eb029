/*
 * Both the constructor and onCreate store the running object in instance, so the static helpers
 * can reach resources, preferences and the cloud managers. onCreate creates the four cloud
 * managers, decides whether this is a television and records the screen size. The statics hold
 * state read by both screens. The helpers cover path names, sorting, MIME icons and share Uris,
 * file-name checks, folder checks per storage kind and an EXIF text summary.
 */
package net.pelneza.filemanagerex;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.box.FileItem;
import app.cloud.OneDriveManager;
import app.drive.DriveHelper;
import app.dropbox.DropboxApi;
import ralvorio.BoxApi;
import resolver.MimeResolver;

/**
 * The application object and the state and helpers that the phone and TV screens share.
 */
public class Utils extends Application {
    /* the running application; its fields hold the four cloud managers */
    public static Utils instance;

    /* large-screen layout (bool resource), set by the main screen */
    public static boolean isTablet;
    /**
     * Set in onCreate from the UI mode or the leanback feature.
     */
    public static boolean isTelevision;
    /* a vendor device with its own storage layout; nothing in this build marks one */
    public static boolean isRuggedDevice;
    /* ads are off in this build */
    public static boolean adFree = false;
    /* the vendor's own players are offered for media */
    public static boolean hasBuiltInPlayers = false;
    public static boolean showAbout = true;
    /**
     * Pixel size read once in onCreate; no shown code changes it afterwards.
     */
    public static int screenWidth;
    public static int screenHeight;
    /* bookmark list (BookmarkEntry), loaded by BookmarkLoader */
    public static ArrayList bookmarks = new ArrayList();
    /* the images handed to the image viewer */
    public static List imageList;
    /**
     * Up to two decimals with trailing zeros dropped: 1.5 shows as "1.5" and 2.0 as "2".
     */
    public static DecimalFormat sizeFormat = new DecimalFormat("0.##");
    public static DecimalFormat shortDecimalFormat = new DecimalFormat("0.#");

    /**
     * Created lazily on first use and shared by every caller.
     */
    private static MimeResolver mimeResolver;

    public BoxApi boxManager;
    public DropboxApi dropboxManager;
    public DriveHelper driveManager;
    public OneDriveManager oneDriveManager;

    public Utils() {
        // Set here as well as in onCreate, so instance is available before onCreate runs.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        boxManager = new BoxApi();
        dropboxManager = new DropboxApi();
        driveManager = new DriveHelper();
        oneDriveManager = new OneDriveManager();
        UiModeManager ui = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        // Either signal is enough: a television UI mode or the leanback feature.
        isTelevision = (ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                || getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        android.util.DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /** 1 light, 2 dark; the "theme" setting 0 follows the system (API 29+). */
    public static int getThemeMode() {
        Utils app = instance;
        if (app == null) {
            return 1;
        }
        // Opens the default preferences file by name in mode 0 (MODE_PRIVATE).
        SharedPreferences prefs = app.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(app), 0);
        int mode;
        try {
            // The setting is stored as text, such as "2". Text that is not a number counts as 0,
            // which follows the system.
            mode = Integer.parseInt(prefs.getString("theme", "0"));
        } catch (NumberFormatException e) {
            mode = 0;
        }
        if (mode == 1 || mode == 2) {
            return mode;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            // With the system in night mode, the result is 2 (dark). Otherwise it is 1.
            int night = app.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            return night == Configuration.UI_MODE_NIGHT_YES ? 2 : 1;
        }
        // Below API 29, following the system always means light.
        return 1;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, both count as offline.
        return info != null && info.isConnected();
    }

    /** The folder part of a path, without a trailing "/"; "" for a name without folder. */
    public static String getParent(String path) {
        if (path == null) {
            return null;
        }
        int end = path.length();
        // Trailing slashes are stripped, always keeping at least one character: "/a/b/" is handled
        // as "/a/b".
        while (end > 1 && path.charAt(end - 1) == '/') {
            end--;
        }
        // Searches from the last kept character, so a stripped trailing slash is never found here.
        int i = path.lastIndexOf('/', end - 1);
        // The root "/" has no parent; the cloud roots are "/".
        if (i < 0 || end == 1) {
            return "";
        }
        // "/a" gives "/", and "/a/b" gives "/a".
        return i == 0 ? "/" : path.substring(0, i);
    }

    /** The last segment of a path ("/a/b.txt" gives "b.txt"). */
    public static String getName(String path) {
        if (path == null) {
            return null;
        }
        int end = path.length();
        while (end > 1 && path.charAt(end - 1) == '/') {
            end--;
        }
        // "/a/b/" gives "b", "name" gives "name", and "/" gives "".
        return path.substring(path.lastIndexOf('/', end - 1) + 1, end);
    }

    public static boolean equalsAny(String s, String[] values) {
        // The array's entries must not be null. A null s simply matches nothing.
        for (String v : values) {
            if (v.equals(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsAny(String s, String[] values) {
        for (String v : values) {
            // s must not be null; an empty entry in values matches any s.
            if (s.contains(v)) {
                return true;
            }
        }
        return false;
    }

    /** The longest common leading part of two strings. */
    public static String commonPrefix(String a, String b) {
        // "/storage/a" and "/storage/b" give "/storage/".
        int n = Math.min(a.length(), b.length());
        int i = 0;
        while (i < n && a.charAt(i) == b.charAt(i)) {
            i++;
        }
        return a.substring(0, i);
    }

    /**
     * Sorts listed items: by name only when byName is set (the folder tree), else in the order
     * of FileItem.sortMode / sortReversed.
     */
    public static void sortItems(List list, boolean byName) {
        if (byName) {
            Collections.sort(list, new Comparator() {
                public int compare(Object a, Object b) {
                    return ((FileItem) a).compareByKey((FileItem) b, false);
                }
            });
        } else {
            // Uses FileItem's own natural ordering, which is driven by its sort settings.
            Collections.sort(list);
        }
    }

    public static MimeResolver loadMimeTypes(Context context) {
        if (mimeResolver == null) {
            mimeResolver = new MimeResolver();
        }
        return mimeResolver;
    }

    /** The list icon for a MIME type. */
    public static int getMimeIconRes(String mime) {
        // A null type gets the generic document icon.
        if (mime == null) {
            mime = "";
        }
        if (mime.startsWith("image/")) {
            return R.drawable.mimetype_image;
        } else if (mime.startsWith("video/")) {
            return R.drawable.mimetype_video;
        } else if (mime.equals("application/pdf")) {
            return R.drawable.mimetype_pdf;
        } else if (mime.equals("application/vnd.android.package-archive")) {
            return R.drawable.mimetype_apk;
        } else if (mime.equals("application/zip") || mime.equals("application/x-zip-compressed")) {
            return R.drawable.mimetype_zip;
        } else if (mime.startsWith("audio/")) {
            return R.drawable.mimetype_audio;
        }
        return R.drawable.mimetype_document;
    }

    public static boolean isVideoFile(String path) {
        // Relies on instance, so it works only after the application object exists.
        String mime = loadMimeTypes(instance).getMimeType(path);
        return mime != null && mime.startsWith("video/");
    }

    /** A Uri that another app may open for a local file (content:// through the file provider). */
    public static Uri getShareUri(Context context, String path) {
        // A content Uri is passed through unchanged.
        if (path.startsWith("content://")) {
            return Uri.parse(path);
        }
        // The authority is the package name plus ".fileprovider", which must match the provider
        // declared for this app. FileProvider throws IllegalArgumentException for paths outside
        // its configured roots.
        return androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    /**
     * Backslash, slash, colon, asterisk, question mark, double quote, angle brackets and vertical
     * bar.
     */
    private static final String ILLEGAL_CHARS = "\\/:*?\"<>|";

    public static boolean isValidFileName(CharSequence name) {
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Control characters below a space are rejected too. An empty name passes.
            if (c < ' ' || ILLEGAL_CHARS.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** A name without the characters that local file names may not hold. */
    public static String stripIllegalChars(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c >= ' ' && ILLEGAL_CHARS.indexOf(c) < 0) {
                sb.append(c);
            }
        }
        // Leading and trailing spaces are trimmed after stripping: " a:b " gives "ab".
        return sb.toString().trim();
    }

    public static String normalizeName(String name) {
        // NFC composes combining marks, so "e" followed by a combining acute becomes the single
        // character "é".
        return name == null ? null : Normalizer.normalize(name, Normalizer.Form.NFC);
    }

    /**
     * Whether a selected location is a folder; cloud kinds ask their service (the caller holds
     * the service's client).
     */
    public static boolean isFolder(NavLocation loc) {
        switch (loc.type) {
            // A kind 1 location without a node falls through to the local file check on its path.
            case 1:
                if (loc.node != null) {
                    return loc.node.isDirectory();
                }
                break;
            case 2:
                // Box needs the folder's id; a location without ids is not a folder.
                return loc.getId() != null && BoxApi.getFolder(loc.getId()) != null;
            case 3:
                // Dropbox is asked by path. A null answer is not FolderMetadata, so it reads as no
                // folder.
                return DropboxApi.getMetadata(loc.getPath(), false) instanceof com.dropbox.core.v2.files.FolderMetadata;
            case 4: {
                com.google.api.services.drive.model.File file = loc.getId() == null ? null : DriveHelper.getFile(loc.getId());
                // Google Drive marks folders with this MIME type.
                return file != null && "application/vnd.google-apps.folder".equals(file.getMimeType());
            }
            case 5: {
                com.onedrive.sdk.extensions.Item item = loc.getId() == null ? null : OneDriveManager.getItem(loc.getId());
                // A OneDrive item is a folder when it carries the folder facet.
                return item != null && item.folder != null;
            }
        }
        // Local paths and any kind not handled above are checked on the file system.
        return loc.path != null && new File(loc.path).isDirectory();
    }

    public static String toFractionString(double value) {
        if (value <= 0) {
            return "0";
        }
        // An exposure of 0.004 s gives "1/250".
        return "1/" + Math.round(1.0 / value);
    }

    public static String formatLatitude(Context context, double value) {
        // The absolute value is formatted as degrees, minutes and seconds, followed by the
        // hemisphere letter. Negative latitudes are south.
        return Location.convert(Math.abs(value), Location.FORMAT_SECONDS) + (value >= 0 ? " N" : " S");
    }

    public static String formatLongitude(Context context, double value) {
        return Location.convert(Math.abs(value), Location.FORMAT_SECONDS) + (value >= 0 ? " E" : " W");
    }

    private static void addLine(Context ctx, StringBuilder sb, int res, String value) {
        // A missing or empty value adds no line, so absent EXIF tags leave no gaps.
        if (!TextUtils.isEmpty(value)) {
            sb.append(ctx.getString(res, value)).append("\n");
        }
    }

    /** The image details of a photo's EXIF header, one per line. */
    public static String buildExifSummary(Context ctx, ExifInterface exif) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        int width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
        int height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
        // Both dimensions are shown only when both are known.
        if (width > 0 && height > 0) {
            addLine(ctx, sb, R.string.image_size, String.valueOf(width));
            addLine(ctx, sb, R.string.image_length, String.valueOf(height));
        }
        addLine(ctx, sb, R.string.image_datetime, exif.getAttribute(ExifInterface.TAG_DATETIME));
        addLine(ctx, sb, R.string.image_make, exif.getAttribute(ExifInterface.TAG_MAKE));
        addLine(ctx, sb, R.string.image_model, exif.getAttribute(ExifInterface.TAG_MODEL));
        double aperture = exif.getAttributeDouble(ExifInterface.TAG_F_NUMBER, 0);
        if (aperture > 0) {
            addLine(ctx, sb, R.string.image_aperture, shortDecimalFormat.format(aperture));
        }
        double exposure = exif.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, 0);
        if (exposure > 0) {
            addLine(ctx, sb, R.string.image_exposure_time,
                    exposure >= 1.0 ? shortDecimalFormat.format(exposure) : toFractionString(exposure));
        }
        int iso = exif.getAttributeInt(ExifInterface.TAG_ISO_SPEED_RATINGS, 0);
        if (iso > 0) {
            addLine(ctx, sb, R.string.iso_value, String.valueOf(iso));
        }
        double focal = exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0);
        if (focal > 0) {
            addLine(ctx, sb, R.string.image_focal_length, shortDecimalFormat.format(focal));
        }
        // Bit 0 of the EXIF flash value records whether the flash fired.
        if ((exif.getAttributeInt(ExifInterface.TAG_FLASH, 0) & 1) != 0) {
            addLine(ctx, sb, R.string.gps_flash, ctx.getString(R.string.yes));
        }
        float[] latLong = new float[2];
        // getLatLong returns false when the photo has no usable GPS position, and then both lines
        // are left out.
        if (exif.getLatLong(latLong)) {
            addLine(ctx, sb, R.string.image_gps_latitude, formatLatitude(ctx, latLong[0]));
            addLine(ctx, sb, R.string.image_gps_longitude, formatLongitude(ctx, latLong[1]));
        }
        // trim drops the last line's newline.
        return sb.toString().trim();
    }
}
