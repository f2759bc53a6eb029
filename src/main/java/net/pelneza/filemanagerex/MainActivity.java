/*
 * Runs a file browser screen. entryItems holds the sorted storage roots: local volumes,
 * document-tree grants, bookmarks and signed-in cloud accounts. mainListView shows those roots as
 * an expandable tree, and the list or grid shows displayItems, the filtered children of
 * currentLocation. navigateTo checks a NavLocation, builds path buttons through resolveLocation
 * and hands off to openLocation, which expands the tree and calls startCloudLoad wherever a
 * folder's children are missing. Scanners get uiHandler and codes 602 to 604, which
 * handleLoadResult accepts to resume openLocation or show children; uiMode, clipboardMode,
 * selectionMap and the counters are shared by menu, action mode and dialogs.
 */
package net.pelneza.filemanagerex;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.bookmark.BookmarkEntry;
import app.bookmark.BookmarkLoader;
import app.bookmark.BookmarkSaver;

import app.callback.CloseButtonListener;
import app.box.ActionModeCallback;
import app.box.ActivityLayoutListener;
import app.box.AdStateListener;
import app.box.BillingManager;
import app.box.CacheCleaner;
import app.box.DateConstants;
import app.box.DialogActionListener;
import app.box.DialogDismissListener;
import app.box.FileCopier;
import app.box.FileItem;
import app.box.FileListAdapter;
import app.box.BrowserListAdapter;
import app.box.StorageRoot;
import app.box.FileListItemClickListener;
import app.box.FileNameWatcher;
import app.box.FileUnzipper;
import app.box.InfoCollectorThread;
import app.box.ListRefreshTask;
import app.box.MainActivityTask;
import app.box.PathButtonListener;
import net.pelneza.filemanagerex.NavLocation;
import app.box.OpenFileClickListener;
import app.box.DropDownButton;
import app.box.ResolvedPath;
import app.box.ProgressView;
import app.box.HistoryDbHelper;
import app.box.SortToggleListener;
import app.box.StorageVolumeInfo;
import app.box.ViewActionListener;
import app.box.WarningClickListener;
import app.box.ZipTask;

import app.cloud.OneDriveManager;
import app.cloud.OneDriveScanner;

import ralvorio.BoxApi;
import ralvorio.CloudScanner;

import com.box.androidsdk.content.BoxConfig;
import com.box.androidsdk.content.models.BoxSession;
import com.dropbox.core.android.Auth;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.GoogleApiAvailability;

import app.constraints.ConnectivityReceiver;

import docs.DocumentPaths;

import document.DocumentNode;

import app.drive.DriveAuthorizer;
import app.drive.DriveHelper;
import app.drive.DriveScanner;

import app.dropbox.DropboxApi;
import app.dropbox.DropboxLogoutTask;

import app.files.LocalHttpServer;

import android.preference.PreferenceManager;

import app.handler.ActivityHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;


import app.media.FileScanThread;
import app.media.FileSearchThread;
import app.media.FileEntry;

import net.pelneza.filemanagerex.bookmark.BookmarkListActivity;
import net.pelneza.filemanagerex.image.ImageViewerActivity;


import app.search.SearchCallback;


import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;
import app.thumbnail.SizeLimitedImageDecoder;
import app.thumbnail.ThumbnailDecoder;
import storage.cache.FileDiskCache;
import app.thumbnail.ThumbnailStreamProvider;

import app.ui.LongClickDispatcher;
import app.ui.IconClickListener;

public class MainActivity extends Activity implements SearchView.OnQueryTextListener {
    /**
     * Column widths for the grid view, indexed by gridSizeIndex (0, 1 or 2); onCreate and the
     * settings result keep thumbSuffix in step as _64, _128 or _256 for the same index.
     */
    public static final int[] GRID_SIZES = {64, 128, 256};
    /**
     * Placeholder drawables, one row per grid size in GRID_SIZES order; the static block below
     * reads only row 2 to pick the images for the four display styles.
     */
    public static final int[][] BORDER_TABLE = {
        {R.drawable.thumb_64_default, R.drawable.thumb_64_folder, R.drawable.thumb_64_document, R.drawable.thumb_64_video, R.drawable.thumb_64_image, R.drawable.thumb_64_zip, R.drawable.thumb_64_apk, R.drawable.thumb_64_pdf},
        {R.drawable.thumb_128_default, R.drawable.thumb_128_folder, R.drawable.thumb_128_document, R.drawable.thumb_128_video, R.drawable.thumb_128_image, R.drawable.thumb_128_zip, R.drawable.thumb_128_apk, R.drawable.thumb_128_pdf},
        {R.drawable.thumb_256_default, R.drawable.thumb_256_folder, R.drawable.thumb_256_document, R.drawable.thumb_256_video, R.drawable.thumb_256_image, R.drawable.thumb_256_zip, R.drawable.thumb_256_apk, R.drawable.thumb_256_pdf}
    };
    /**
     * Image-loader display styles built once in the static block below and shared by every
     * instance.
     */
    public static final DisplayImageOptions STYLE_MEDIUM;
    public static final DisplayImageOptions STYLE_SMALL;
    public static final DisplayImageOptions STYLE_PREVIEW;
    public static final DisplayImageOptions STYLE_LARGE;
    /**
     * Fixed timestamp that layoutColumns formats with each candidate DateFormat and measures, so
     * the date column width comes from a sample rather than from the files listed.
     */
    public static final Date SAMPLE_DATE;
    /**
     * Filters for loadVolumesViaMount: the first token of each mount line is checked with
     * Utils.equalsAny against VIRTUAL_FS_TYPES, the second with Utils.containsAny against
     * SYSTEM_DIR_NAMES, the third with Utils.equalsAny against IGNORED_FS_TYPES; a true result
     * from any check drops the line.
     */
    public static final String[] VIRTUAL_FS_TYPES;
    public static final String[] SYSTEM_DIR_NAMES;
    public static final String[] IGNORED_FS_TYPES;
    public DriveScanner driveLoadTask;
    /**
     * Pixel width of the icon header column, read in layoutColumns; the name, size and date widths
     * are derived from it and from the header width.
     */
    public int iconWidth;
    public OneDriveScanner oneDriveTask;
    /**
     * Column widths set by layoutColumns; nameColumnWidth takes whatever the icon, size and date
     * columns and their one-pixel gaps leave.
     */
    public int nameColumnWidth;
    public int sizeColumnWidth;
    public int dateColumnWidth;
    /**
     * Item picked in the GET_CONTENT/PICK modes (uiMode 304 and above); navigateTo and the picker
     * back key clear it, and updateActionModeTitle titles the action mode by whether it is a
     * folder.
     */
    public FileItem selectedItem;
    public LayoutInflater inflater;
    public ProgressDialog loadingDialog;
    public FrameLayout adContainer;
    public EditText nameEditor;
    public LinearLayout adBannerLayout;
    public AlertDialog nameDialog;
    public AnimationSet fadeSlideAnimation;
    /**
     * Name used by the name, zip and message dialogs; dialogs 403 and 404 write it before filling
     * the editor, and watchNameInput checks it against existing files for 404.
     */
    public String pendingName;
    public SharedPreferences prefs;
    public ProgressDialog progressDialog;
    public Menu optionsMenu;
    public ProgressView operationDialog;
    public BillingManager premiumManager;
    public AlertDialog previewDialog;
    public AdView adView;
    public View previewView;
    public ZipTask zipTask;
    public ActionBar actionBar;
    public FileUnzipper unzipTask;
    public DropDownButton pathDropdown;
    public NavLocation selectedLocation;
    public TextView dialogPathView;
    public LinearLayout pathButtonsLayout;
    public BookmarkLoader bookmarkLoader;
    public CheckBox selectAllBox;
    public FileCopier pasteTask;
    public ListView mainListView;
    public FileSearchThread searchListTask;
    public ListView listView;
    public InfoCollectorThread infoTask;
    public ListView dialogListView;
    /**
     * Package names from R.array.promo_packages; setupLayout adds one promo tile per entry,
     * reading promoIcons and a string array at the same index, and findPlayerForType builds a
     * player class name from entry 0.
     */
    public String[] packageNames;
    public GridView gridView;
    public int[] promoIcons;
    public DrawerLayout drawerLayout;
    /**
     * Header width at the last full layoutColumns pass; after an orientation change, widths within
     * 3 px of it are treated as not yet updated.
     */
    public int lastWidth;
    /**
     * Panel widths from setupLayout: in landscape sidePanelWidth is a quarter and halfPanelWidth a
     * half of the screen width, each less 10 px; in portrait only halfPanelWidth is set, from half
     * the screen height.
     */
    public int sidePanelWidth;
    /**
     * Value of the fields_display preference; 1, or 2 while in grid mode, makes layoutColumns show
     * the size and date columns even when they do not fit.
     */
    public int fieldsDisplay;
    public int halfPanelWidth;
    public FileScanThread localScanTask;
    /**
     * Index into GRID_SIZES and BORDER_TABLE rows; chosen from the screen size on first run and
     * stored as the grid_view_size preference.
     */
    public int gridSizeIndex;
    public FileScanThread documentScanTask;
    public String thumbSuffix;
    public StorageManager storageManager;
    public boolean listStyle;
    public boolean builtInPicViewer;
    /**
     * Storage roots as StorageRoot items, rebuilt by loadStorageVolumes and extended by
     * refreshCloudEntries and rebuildEntryList; resolveLocation and findVolumeItem scan it in
     * order, so its sort order decides which root claims a path.
     */
    public ArrayList entryItems;
    public boolean pdfThumbnail;
    public boolean hideSystemFiles;
    public boolean overwritePaste;
    /**
     * Deepest entry depth met during the last countVisibleItems pass over the root tree.
     */
    public int maxDepth;
    public boolean searchCurrentFolder;
    public SearchDropdownPopup searchPopup;
    /**
     * Screen widths recorded per orientation by setupLayout; layoutColumns compares them to decide
     * whether a pending width change can be trusted.
     */
    public int landscapeWidth;
    public BrowserListAdapter fileListAdapter;
    public int portraitWidth;
    public HistoryDbHelper searchHistoryHelper;
    public CharSequence[] dialogChoices;
    public FileEntry[] mediaEntries;
    /**
     * Children of the current folder as cached on its tree entry; displayItems is either the same
     * list or a filtered copy, and it is what the list or grid shows and what selectedIndex
     * indexes.
     */
    public List childItems;
    public List displayItems;
    public ImageLoaderConfiguration imageLoaderConfig;
    /**
     * Position handed to ImageViewerActivity as extra_index by openImageViewer.
     */
    public int imageIndex;
    public float scaledDensity;
    public FileListAdapter fileGridAdapter;
    public LocalHttpServer httpServer;
    public float density;
    public Uri launchUri;
    public CloudScanner boxLoadTask;
    public ActionMode actionMode;
    public CloudScanner dropboxLoadTask;
    /**
     * Cleared in onCreate when a purchase is valid or Utils.adFree is set; it gates the ad
     * container, the delayed ad show and the purchase menu item.
     */
    public boolean adsEnabled = true;
    /**
     * Year shown in the about dialog, computed from DateConstants.cutoffDate the first time dialog
     * 415 is built; 0 means not computed yet.
     */
    public int currentYear = 0;
    /**
     * Set by layoutColumns: showNameColumn decides whether the size column is visible and
     * showDateColumn whether the date column is.
     */
    public boolean showNameColumn = true;
    public boolean showDateColumn = true;
    /**
     * Theme values from loadTextSizes: textColor is used as the drawer scrim colour, and the two
     * sizes are in pixels.
     */
    public int textColor = 0;
    public int mediumTextSize = 0;
    public int smallTextSize = 0;
    /**
     * Text sizes in sp chosen by layoutColumns for the size and date columns; 0 means the column
     * fits at the normal medium size.
     */
    public int textSizeStep = 0;
    public int dateTextSize = 0;
    public final AdRequest adRequest = new AdRequest.Builder().build();
    public final ActivityHandler uiHandler = new ActivityHandler(this);
    public boolean adLoaded = false;
    public final ArrayList dropdownItems = new ArrayList<>();
    /**
     * Two date formats rebuilt on every onResume, short date with medium time and then short date
     * with short time; dateFormatIndex names the one layoutColumns found to fit.
     */
    public final DateFormat[] dateFormats = new DateFormat[2];
    public int dateFormatIndex = 0;
    /**
     * Set when the orientation flips in onConfigurationChanged, so layoutColumns waits for a
     * header width that differs from lastWidth by more than 3 px.
     */
    public boolean widthChanged = false;
    /**
     * Makes loadStorageVolumes open the all-files-access settings screen at most once per activity
     * instance.
     */
    public boolean manageAccessRequested = false;
    /**
     * Names of storage roots still lacking access; loadStorageVolumes fills it, and it and the
     * 1891 result handler each pop one entry at a time into StoragePermissionActivity.
     */
    public final ArrayList pendingVolumePaths = new ArrayList<>();
    /**
     * Flattened rows of the root tree in display order, rebuilt by recountItems through
     * countVisibleItems.
     */
    public final ArrayList visibleItems = new ArrayList<>();
    public int totalItemCount = 0;
    /**
     * Tree row to scroll to. -1 asks countVisibleItems to record the row of currentLocation, and
     * refreshAdapterAndScroll scrolls to any value above -1 and then stores -2, so later recounts
     * neither search nor scroll.
     */
    public int pendingSelectIndex = 0;
    public NavLocation currentLocation = new NavLocation();
    /**
     * Back stack of NavLocation values; navigateTo pushes the previous location when asked, and
     * onBackPressed and the picker back key pop entries until one can still be opened.
     */
    public final ArrayList navHistory = new ArrayList<>();
    public String errorMessage = "";
    /**
     * Selection keyed by FileItem.id with Boolean values; collectSelected turns the true entries
     * among displayItems into selectedLocations.
     */
    public final HashMap selectionMap = new HashMap<>();
    /**
     * Folder in which the current selection was made; paste refuses to run when clipboardMode is
     * 503 and this equals the destination.
     */
    public NavLocation selectionSource = new NavLocation();
    public NavLocation[] selectedLocations = null;
    /**
     * Counters used by selection titles and the delete prompt; selectedCount also sizes the
     * selectedLocations array and caps the paste progress.
     */
    public int selectedCount = 0;
    public int checkedCount = 0;
    public int selectedIndex = 0;
    /**
     * Eight text slots for the details dialog, written by fillDetailField and drawn by
     * updateDetailViews; slots 6 and 7 have their own views and slots 0 to 5 share one.
     */
    public final String[] detailValues = new String[8];
    /**
     * MIME filter passed to the local and document scanners; onCreate sets it from a GET_CONTENT
     * or PICK intent, either as a major type such as image or as a full type.
     */
    public String mimeFilter = null;
    /**
     * True while the extract-to dialog (406) browses with the root tree; navigateTo then leaves
     * history untouched and mirrors the path into dialogPathView.
     */
    public boolean dialogMode = false;
    public int dialogIndex = -1;
    /**
     * Screen mode. startSelectionMode sets 303, a current-folder search sets 302, and onCreate
     * sets 304 for GET_CONTENT/PICK requests or 305 when a directory is requested. navigateTo and
     * onBackPressed restore 301, and tests for >= 304 mean either picker mode.
     */
    public int uiMode = 301;
    /**
     * 501 means nothing is queued for paste and any other value shows the paste item; 503 adds the
     * value 1 to the FileCopier flags, and 502 picks the alternative progress title.
     */
    public int clipboardMode = 501;
    public boolean landscapeMode = true;
    /**
     * True when loadStorageVolumes found no local volume; the search item is then hidden unless
     * searching within the current folder.
     */
    public boolean noStorageRoots = true;
    public final ArrayList searchSuggestions = new ArrayList<>();
    public final ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Online state as last read by onCreate or refreshCloudEntries; cloud scans and cloud history
     * entries require it.
     */
    public boolean cloudReady = false;
    public boolean boxLoggedIn = false;
    public boolean dropboxLoggedIn = false;
    public boolean googleDriveLoggedIn = false;
    public boolean oneDriveLoggedIn = false;
    /**
     * Characters typed so far on key-up events, kept only while they form a prefix of the sequence
     * checked in dispatchKeyEvent.
     */
    public String keySequence = "";
    /**
     * Listener and task objects are created once and kept in fields, so a handler can remove them
     * by identity, as onConfigurationChanged and onPause do with adDelayedShow.
     */
    public final AdStateListener adListener = new AdStateListener(this, 0);
    public final ListRefreshTask postConfigRefresh = new ListRefreshTask(this, 0);
    public final MainActivityTask delayedRefresh = new MainActivityTask(this, 3);
    public final ActionModeCallback actionCallback = new ActionModeCallback(this, 0);
    public final ActionModeCallback pickerActionCallback = new ActionModeCallback(this, 1);
    public final ListRefreshTask adDelayedShow = new ListRefreshTask(this, 1);
    public final ConnectivityReceiver mediaReceiver = new ConnectivityReceiver(this, 3);
    public final FileListItemClickListener itemClickListener = new FileListItemClickListener(this, 1);
    public final FileListItemClickListener itemClickListenerAlt = new FileListItemClickListener(this, 0);
    public final LongClickDispatcher itemLongClickListener = new LongClickDispatcher(this, 1);

    static {
        // STYLE_MEDIUM alone scales EXACTLY_STRETCHED and honours EXIF orientation; the other
        // three builders repeat the placeholder and caching settings with another drawable from
        // row 2.
        DisplayImageOptions.Builder scaledBuilder = new DisplayImageOptions.Builder();
        scaledBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        int scaledIcon = BORDER_TABLE[2][4];
        scaledBuilder.showImageOnLoading(scaledIcon);
        scaledBuilder.showImageForEmptyUri(scaledIcon);
        scaledBuilder.showImageOnFail(scaledIcon);
        scaledBuilder.cacheInMemory(true);
        scaledBuilder.cacheOnDisk(true);
        scaledBuilder.considerExifParams(true);
        STYLE_MEDIUM = scaledBuilder.build();
        DisplayImageOptions.Builder imageBuilder = new DisplayImageOptions.Builder();
        int imageIcon = BORDER_TABLE[2][3];
        imageBuilder.showImageOnLoading(imageIcon);
        imageBuilder.showImageForEmptyUri(imageIcon);
        imageBuilder.showImageOnFail(imageIcon);
        imageBuilder.cacheInMemory(true);
        imageBuilder.cacheOnDisk(true);
        STYLE_SMALL = imageBuilder.build();
        DisplayImageOptions.Builder altBuilder = new DisplayImageOptions.Builder();
        int altIcon = BORDER_TABLE[2][6];
        altBuilder.showImageOnLoading(altIcon);
        altBuilder.showImageForEmptyUri(altIcon);
        altBuilder.showImageOnFail(altIcon);
        altBuilder.cacheInMemory(true);
        altBuilder.cacheOnDisk(true);
        STYLE_PREVIEW = altBuilder.build();
        DisplayImageOptions.Builder compactBuilder = new DisplayImageOptions.Builder();
        int compactIcon = BORDER_TABLE[2][7];
        compactBuilder.showImageOnLoading(compactIcon);
        compactBuilder.showImageForEmptyUri(compactIcon);
        compactBuilder.showImageOnFail(compactIcon);
        compactBuilder.cacheInMemory(true);
        compactBuilder.cacheOnDisk(true);
        STYLE_LARGE = compactBuilder.build();
        SAMPLE_DATE = new Date(188, 11, 28, 12, 38, 38);
        VIRTUAL_FS_TYPES = new String[]{"rootfs", "tmpfs", "dvpts", "proc", "sysfs", "none"};
        SYSTEM_DIR_NAMES = new String[]{"obb", "asec", "secure"};
        IGNORED_FS_TYPES = new String[]{"tmpfs", "rootfs", "romfs", "devpts", "sysfs", "proc", "cgroup", "debugfs"};
    }

    /**
     * Reports whether a directory can really take a new file: File.canWrite must hold, and a probe
     * file must be created and then deleted. A null or empty path returns false. The result is the
     * outcome of the final delete, so a probe that cannot be removed counts as not writable.
     */
    public static boolean isWritableDirectory(String str) {
        boolean z;
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        boolean canWrite = new File(str).canWrite();
        if (!canWrite) {
            return canWrite;
        }
        // Probe by creating and deleting a temporary file
        File file2 = new File(str, ".temp");
        // Picks the first unused probe name, so no existing file is touched: with .temp and .temp0
        // present the probe is .temp1.
        int i = 0;
        while (file2.exists()) {
            file2 = new File(str, ".temp" + i);
            i++;
        }
        try {
            file2.createNewFile();
            z = canWrite;
        } catch (IOException unused) {
            z = false;
        }
        return z ? file2.delete() : z;
    }

    /**
     * Checks that a path is an existing directory that can be listed. It runs the system ls -l on
     * it with stderr merged into stdout and reads only the first line; an error word such as
     * failed or denied there means no access. Null, missing and non-directory files return false,
     * while an empty listing, a read error or ls failing to start all count as accessible.
     */
    public static boolean isAccessibleDirectory(File file) {
        boolean isDirectory = file != null && file.exists() && file.isDirectory();
        if (!isDirectory) {
            return false;
        }
        Process process;
        try {
            process = new ProcessBuilder().command("/system/bin/ls", "-l", file.getAbsolutePath())
                    .redirectErrorStream(true).start();
        } catch (IOException e) {
            e.printStackTrace();
            return true;
        }
        boolean accessible = true;
        BufferedReader reader = null;
        InputStream stream = null;
        try {
            stream = process.getInputStream();
            reader = new BufferedReader(new InputStreamReader(stream));
            String line = reader.readLine();
            if (line != null && (line.contains("failed") || line.contains("denied"))) {
                accessible = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The process is destroyed before the streams are closed, so no child ls outlives the
            // call even after a read error.
            process.destroy();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return accessible;
    }

    /**
     * A null or empty string returns false without starting a process.
     */
    public static boolean isAccessibleDirectoryPath(String str) {
        return !TextUtils.isEmpty(str) && isAccessibleDirectory(new File(str));
    }

    /**
     * Base64-decodes with default flags using the platform charset, then turns each literal
     * backslash-n pair into a real newline.
     */
    public static String decode(String str) {
        return new String(Base64.decode(str, 0)).replace("\\n", "\n");
    }

    /**
     * Resolves one level of symbolic link by listing the parent folder with ls -l and looking for
     * a line whose last three space-separated tokens are the name, -> and a target. If
     * Utils.getParent gives /mnt and Utils.getName gives sdcard for /mnt/sdcard, a line ending in
     * sdcard -> /storage/x yields /storage/x. The last matching line wins, and an empty path, a
     * failed start, a read error or no match return the input unchanged.
     */
    public static String resolveSymlink(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String[] command = {"/system/bin/ls", "-l", Utils.getParent(path) + "/"};
        String name = Utils.getName(path);
        Process process;
        try {
            process = new ProcessBuilder().command(command).redirectErrorStream(true).start();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
        BufferedReader reader = null;
        InputStream stream = null;
        try {
            stream = process.getInputStream();
            reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                // Splitting on single spaces leaves empty tokens where columns are padded, which
                // is why only the last three tokens are compared.
                String[] parts = line.split(" ");
                int length = parts.length;
                if (length >= 3 && parts[length - 3].equals(name) && parts[length - 2].equals("->")) {
                    path = parts[length - 1];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            process.destroy();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return path;
    }

    /**
     * Measures the display, inflates the main layout and rebinds every view field, then builds or
     * removes the ad area and applies window insets. onCreate and onConfigurationChanged both call
     * it, so view references held from before a call are stale afterwards. inflater, packageNames,
     * promoIcons and textColor must already be set.
     */
    public final void setupLayout() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.scaledDensity = displayMetrics.scaledDensity;
        Utils.screenWidth = displayMetrics.widthPixels;
        Utils.screenHeight = displayMetrics.heightPixels;
        this.density = displayMetrics.density;
        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE.
        this.landscapeMode = getResources().getConfiguration().orientation == 2;
        if (this.landscapeMode) {
            int width = Utils.screenWidth;
            // A 1920 px landscape width gives a 470 px side panel and a 950 px half panel; in
            // portrait the half panel comes from the height, so a 1920 px tall screen also gives
            // 950.
            this.sidePanelWidth = width / 4 - 10;
            this.halfPanelWidth = width / 2 - 10;
            this.landscapeWidth = width;
        } else {
            this.halfPanelWidth = Utils.screenHeight / 2 - 10;
            this.portraitWidth = Utils.screenWidth;
        }
        setContentView(2131492895);
        this.pathButtonsLayout = (LinearLayout) findViewById(2131296691);
        this.mainListView = (ListView) findViewById(2131296501);
        this.listView = (ListView) findViewById(2131296483);
        this.gridView = (GridView) findViewById(2131296481);
        // Only some layouts contain the drawer. When it is absent, drawerLayout is null, which
        // updateEmptyView, onBackPressed and the first-root navigation in onWindowFocusChanged
        // test for.
        View drawerView = findViewById(2131296449);
        if (drawerView != null) {
            this.drawerLayout = (DrawerLayout) drawerView;
            this.drawerLayout.setScrimColor(this.textColor);
            DrawerLayout drawerLayout = this.drawerLayout;
            Drawable shadow = ContextCompat.getDrawable(drawerLayout.getContext(), 2131230894);
            // 8388611 is Gravity.START, so the shadow is drawn for the start-edge drawer.
            drawerLayout.setDrawerShadow(shadow, 8388611);
                drawerLayout.invalidate();
        } else {
            this.drawerLayout = null;
        }
        this.adContainer = (FrameLayout) findViewById(2131296345);
        if (this.adsEnabled) {
            this.adBannerLayout = (LinearLayout) findViewById(2131296531);
            TextView textView = (TextView) findViewById(2131296532);
            textView.setText(Html.fromHtml(getString(2131820588)));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            ((ImageView) findViewById(2131296533)).setOnClickListener(new ViewActionListener(this, 1));
            LinearLayout linearLayout = (LinearLayout) this.adContainer.findViewById(2131296335);
            String[] stringArray = getResources().getStringArray(2130903041);
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.setMargins(20, 0, 0, 0);
            // Each promo tile pairs packageNames[i] with promoIcons[i] and the i-th string of the
            // array read above; the loop is bounded by packageNames, so the other two arrays need
            // at least as many entries.
            for (int i = 0; i < this.packageNames.length; i++) {
                View inflate = this.inflater.inflate(2131492900, linearLayout, false);
                String str = this.packageNames[i];
                ImageView imageView = (ImageView) inflate.findViewById(2131296336);
                TextView textView2 = (TextView) inflate.findViewById(2131296337);
                imageView.setImageResource(this.promoIcons[i]);
                textView2.setText(stringArray[i]);
                inflate.setLayoutParams(layoutParams);
                inflate.setOnClickListener(new IconClickListener(this, str, 1));
                linearLayout.addView(inflate);
            }
            // Any AdView from a previous layout is destroyed before a new one is made, because
            // setContentView has just replaced its container. adLoaded is reset so onResume knows
            // to request an ad again.
            AdView adView2 = this.adView;
            if (adView2 != null) {
                adView2.destroy();
                this.adView = null;
            }
            this.adView = new AdView(this);
            this.adLoaded = false;
            this.adView.setAdUnitId(decode(""));
            this.adView.setAdSize(AdSize.SMART_BANNER);
            this.adView.setAdListener(this.adListener);
            this.adContainer.addView(this.adView);
            this.adView.loadAd(this.adRequest);
        } else {
            AdView adView3 = this.adView;
            if (adView3 != null) {
                adView3.destroy();
                this.adView = null;
            }
            // 8 is View.GONE, so the layout closes the space the banner would take.
            this.adContainer.setVisibility(8);
        }
        applyWindowInsets();
    }

    /**
     * Enters multi-selection (uiMode 303). It records where the selection started and clears the
     * map and both counters. It starts the contextual action mode only when none is active, so a
     * second call keeps the same ActionMode.
     */
    public final void startSelectionMode() {
        this.uiMode = 303;
        this.selectionSource = this.currentLocation.copy();
        this.selectionMap.clear();
        this.selectedCount = 0;
        this.checkedCount = 0;
        if (this.actionMode == null) {
            this.actionMode = startActionMode(this.actionCallback);
            this.actionMode.invalidate();
        }
    }

    /**
     * Binds the four sortable header columns. Only the column whose position plus one equals
     * FileItem.sortMode shows its arrow, at the image level given by FileItem.sortReversed; the
     * others keep their space but stay invisible, so with sortMode 2 the second column shows the
     * arrow. Each SortToggleListener gets the whole arrow array so it can move the indicator. In
     * picker modes the select-all box is disabled and gets no listener.
     */
    public final void setupViewModeToggles() {
        LinearLayout[] linearLayoutArr = {(LinearLayout) findViewById(2131296773), (LinearLayout) findViewById(2131296767),
                (LinearLayout) findViewById(2131296770), (LinearLayout) findViewById(2131296764)};
        ImageView[] imageViewArr = {(ImageView) findViewById(2131296774), (ImageView) findViewById(2131296768),
                (ImageView) findViewById(2131296771), (ImageView) findViewById(2131296765)};
        for (int i = 0; i <= 3; i++) {
            if (i + 1 == FileItem.sortMode) {
                imageViewArr[i].setVisibility(0);
                imageViewArr[i].setImageLevel(FileItem.sortReversed);
            } else {
                imageViewArr[i].setVisibility(4);
            }
            linearLayoutArr[i].setOnClickListener(new SortToggleListener(this, i, imageViewArr, 0));
        }
        this.selectAllBox = (CheckBox) findViewById(2131296749);
        if (this.uiMode >= 304) {
            this.selectAllBox.setEnabled(false);
            return;
        }
        this.selectAllBox.setOnClickListener(new ViewActionListener(this, 3));
    }

    /**
     * Rebuilds entryItems from scratch. It makes sure the app may read storage, lists volumes with
     * the method chosen in preferences and turns them into StorageRoot items. It then matches
     * volumes that are not ready against persisted document-tree grants, asks for one missing
     * grant, adds cloud roots, sorts and recounts the tree. Bookmark roots are not re-added here;
     * callers follow with rebuildEntryList where they need them.
     */
    public final void loadStorageVolumes() {
        StorageVolumeInfo[] storageVolumeArr = null;
        // On API 30 and later without legacy storage, the all-files-access screen is opened once
        // (request 2425) and this pass lists no volumes; onActivityResult 2425 calls back in. Once
        // that request has been made, later passes scan even without the grant. Older systems
        // request WRITE_EXTERNAL_STORAGE instead, and onRequestPermissionsResult reloads.
        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageLegacy()) {
            if (!Environment.isExternalStorageManager() && !this.manageAccessRequested) {
                this.manageAccessRequested = true;
                try {
                    Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent, 2425);
                } catch (Exception e) {
                    Log.e("FileManager", e.toString());
                }
                storageVolumeArr = new StorageVolumeInfo[0];
            }
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2425);
            storageVolumeArr = new StorageVolumeInfo[0];
        }
        if (storageVolumeArr == null) {
            // storage_scan_method 0 tries StorageManager, then environment variables, then the
            // mount table, stopping at the first non-empty result. 1 uses the single method named
            // by ss_method_manual: 1 for environment, 2 for mount, anything else for
            // StorageManager. Any other value treats the subfolders of ss_method_undef_path as
            // volumes.
            int parseInt = Integer.parseInt(this.prefs.getString("storage_scan_method", String.valueOf(0)));
            if (parseInt == 0) {
                storageVolumeArr = scanStorageManager();
                if (storageVolumeArr.length == 0) {
                    storageVolumeArr = scanStorageEnv();
                }
                if (storageVolumeArr.length == 0) {
                    storageVolumeArr = loadVolumesViaMount();
                }
            } else if (parseInt == 1) {
                int i2 = this.prefs.getInt("ss_method_manual", 0);
                if (i2 != 1) {
                    storageVolumeArr = i2 != 2 ? scanStorageManager() : loadVolumesViaMount();
                } else {
                    storageVolumeArr = scanStorageEnv();
                }
            } else {
                String string = this.prefs.getString("ss_method_undef_path", null);
                if (!TextUtils.isEmpty(string)) {
                    if (TextUtils.isEmpty(string)) {
                        storageVolumeArr = new StorageVolumeInfo[0];
                    } else {
                        File file = new File(string);
                        if (!file.exists()) {
                            storageVolumeArr = new StorageVolumeInfo[0];
                        } else {
                            // A missing folder, or one with no listable children, yields no
                            // volumes rather than an error.
                            File[] listFiles = file.listFiles();
                            if (listFiles == null || listFiles.length == 0) {
                                storageVolumeArr = new StorageVolumeInfo[0];
                            } else {
                                ArrayList arrayList = new ArrayList();
                                boolean primaryFound = false;
                                for (File file2 : listFiles) {
                                    if (isAccessibleDirectory(file2)) {
                                        String lowerCase = file2.getName().toLowerCase(Locale.US);
                                        boolean canWrite = file2.canWrite();
                                        // A child counts as primary when it is writable and its
                                        // lower-case name contains none of 1, 2, 3, usb or udisk.
                                        // Only the first such child becomes internal storage,
                                        // marked ready and not removable. With a writable child
                                        // emulated and a child sdcard1, emulated is internal and
                                        // sdcard1 is labelled an SD card.
                                        boolean looksPrimary = !lowerCase.contains("1") && !lowerCase.contains("2")
                                                && !lowerCase.contains("3") && !lowerCase.contains("usb")
                                                && !lowerCase.contains("udisk") ? canWrite : false;
                                        if (!primaryFound && looksPrimary) {
                                            StorageVolumeInfo storageVolume = new StorageVolumeInfo();
                                            storageVolume.path = file2.getAbsolutePath();
                                            storageVolume.id = getString(R.string.root_internal);
                                            storageVolume.index = R.drawable.root_internal;
                                            storageVolume.selected = true;
                                            storageVolume.enabled = false;
                                            arrayList.add(storageVolume);
                                            primaryFound = true;
                                        } else {
                                            StorageVolumeInfo storageVolume2 = new StorageVolumeInfo();
                                            storageVolume2.path = file2.getAbsolutePath();
                                            if (!lowerCase.contains("usb") && !lowerCase.contains("udisk")) {
                                                if (lowerCase.contains("sd")) {
                                                    storageVolume2.id = getString(R.string.root_sdcard);
                                                    storageVolume2.index = R.drawable.root_sdcard;
                                                } else {
                                                    storageVolume2.id = getString(R.string.root_external);
                                                    storageVolume2.index = R.drawable.root_usb;
                                                }
                                            } else {
                                                storageVolume2.id = getString(R.string.root_usb);
                                                storageVolume2.index = R.drawable.root_usb;
                                            }
                                            // Every other listable child is removable and is ready
                                            // only when File.canWrite holds.
                                            storageVolume2.selected = canWrite;
                                            storageVolume2.enabled = true;
                                            arrayList.add(storageVolume2);
                                        }
                                    }
                                }
                                storageVolumeArr = (StorageVolumeInfo[]) arrayList.toArray(new StorageVolumeInfo[0]);
                                arrayList.clear();
                            }
                        }
                    }
                } else {
                    storageVolumeArr = new StorageVolumeInfo[0];
                }
            }
        }
        // A new list replaces the old one, so cloud and bookmark roots are dropped here;
        // refreshCloudEntries(700) below re-adds the cloud roots.
        this.entryItems = new ArrayList();
        if (storageVolumeArr.length != 0) {
            this.noStorageRoots = false;
            ArrayList arrayList3 = new ArrayList();
            ArrayList arrayList4 = new ArrayList();
            // Persisted document-tree grants are mapped back to filesystem paths, so a volume
            // without direct write access can be opened through the document provider instead;
            // picker modes skip the mapping.
            List<UriPermission> persistedUriPermissions = getContentResolver().getPersistedUriPermissions();
            for (int i5 = 0; i5 < persistedUriPermissions.size(); i5++) {
                Uri uri = persistedUriPermissions.get(i5).getUri();
                if (uri != null) {
                    arrayList3.add(uri);
                    if (this.uiMode < 304) {
                        String treePath = DocumentPaths.getTreePath(this, uri);
                        if (!TextUtils.isEmpty(treePath)) {
                            arrayList4.add(treePath);
                        }
                    }
                }
            }
            ArrayList pending = this.pendingVolumePaths;
            pending.clear();
            for (StorageVolumeInfo storageVolume5 : storageVolumeArr) {
                String label = TextUtils.isEmpty(storageVolume5.title) ? storageVolume5.id : storageVolume5.title;
                // The second argument is the value later read as priority: 1 for a non-removable
                // volume and 2 for a removable one. Other roots use 3 for cloud, 4 for bookmarks
                // and 5 for the manufacturer folder.
                StorageRoot fileListItem = new StorageRoot(0, storageVolume5.enabled ? 2 : 1, storageVolume5.index, label,
                        storageVolume5.path, storageVolume5.selected);
                this.entryItems.add(fileListItem);
                if (this.uiMode < 304) {
                    FileItem root = fileListItem.entry;
                    // A volume that is not ready but matches a granted tree switches to document
                    // access: its root gets the tree's DocumentNode as its only segment and type
                    // 1, and it is marked ready.
                    if (!storageVolume5.selected && !arrayList4.isEmpty()) {
                        for (int i6 = 0; i6 < arrayList4.size(); i6++) {
                            if (((String) arrayList4.get(i6)).equals(storageVolume5.path)) {
                                root.segments = new DocumentNode[]{DocumentNode.fromTreeUri(this, (Uri) arrayList3.get(i6))};
                                root.type = 1;
                                fileListItem.selected = true;
                                break;
                            }
                        }
                    }
                    // Volumes still not ready queue their display name for a permission request.
                    if (!fileListItem.selected) {
                        pending.add(root.name);
                    }
                }
            }
            // Only the first pending name is asked for now, and only if some app handles
            // OPEN_DOCUMENT_TREE. Each 1891 result asks for the next one, so the user sees one
            // request at a time.
            if (!pending.isEmpty() && new Intent("android.intent.action.OPEN_DOCUMENT_TREE")
                    .resolveActivity(getPackageManager()) != null) {
                String str = (String) pending.get(0);
                pending.remove(str);
                Intent intent2 = new Intent(this, StoragePermissionActivity.class);
                intent2.putExtra("extra_volume", str);
                startActivityForResult(intent2, 1890);
            }
            arrayList3.clear();
            arrayList4.clear();
        } else {
            this.noStorageRoots = true;
        }
        // Mode 700 adds or removes cloud roots without sorting or refreshing views; the sort and
        // recountItems at the end of this method cover that.
        refreshCloudEntries(700);
        if (this.uiMode < 304) {
            // A fixed system folder is offered as an extra root, but only on devices whose
            // manufacturer string matches either of two values and only when that folder exists as
            // a directory.
            String str2 = Build.MANUFACTURER;
            if (str2.equals("Unitech") || str2.equals("Unitech_Electronics")) {
                File file5 = new File("/system/Solutions");
                if (file5.exists() && file5.isDirectory()) {
                    String string3 = getString(2131821087);
                    StorageRoot fileListItem2 = new StorageRoot(0, 5, R.drawable.root_special, string3, "/system/Solutions", false);
                    fileListItem2.entry.subfolderState = 0;
                    this.entryItems.add(fileListItem2);
                }
            }
        }
        Collections.sort(this.entryItems);
        recountItems();
    }

    /**
     * Decides whether a folder may be expanded or opened without forcing: subfolderState 2
     * qualifies in every case, and 1 qualifies only while system files are shown.
     */
    public final boolean isBrowsable(FileItem entry) {
        if (this.hideSystemFiles) {
            return entry.subfolderState == 2;
        }
        int level = entry.subfolderState;
        return level == 2 || level == 1;
    }

    /**
     * Returns true only when Play services report success (0). A user-resolvable error shows
     * dialog 413, which carries the status in its bundle and reports back through request 1943; if
     * that dialog does not return OK, onActivityResult checks again. Other errors just return
     * false.
     */
    public final boolean checkPlayServices() {
        GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        int isGooglePlayServicesAvailable = instance.isGooglePlayServicesAvailable(this);
        if (instance.isUserResolvableError(isGooglePlayServicesAvailable)) {
            Bundle bundle = new Bundle();
            bundle.putInt("play_service_result", isGooglePlayServicesAvailable);
            showDialog(413, bundle);
            return false;
        }
        return isGooglePlayServicesAvailable == 0;
    }

    /**
     * Converts a tree entry into a NavLocation. Document entries (type 1) keep their last
     * DocumentNode, entries addressed by ids keep their path parts and ids, and the rest use the
     * plain path. z says whether the current location goes onto navHistory.
     */
    public final void navigateToItem(FileItem entry, boolean z) {
        NavLocation navLocation;
        int i = entry.type;
        String str = entry.path;
        if (i == 1) {
            navLocation = new NavLocation(i, str, entry.lastSegment());
        } else if (entry.hasPathIds()) {
            navLocation = new NavLocation(i, entry.pathParts, entry.pathIds);
        } else {
            navLocation = new NavLocation(i, str);
        }
        navigateTo(navLocation, z);
    }

    /**
     * Moves the browser to a location. It refuses unreachable local folders, records history and
     * rebuilds the path buttons. It then opens the location, or clears the listing when the
     * location does not resolve, and finally resets selection and mode state.
     */
    public final void navigateTo(NavLocation navLocation, boolean z) {
        // Navigating to the current location does nothing, except in search-results mode 302,
        // where it lists the folder again without the query.
        if (this.uiMode == 302 || !navLocation.isSameAs(this.currentLocation)) {
            SearchView popup = this.searchPopup;
            if (popup != null) {
                popup.setIconified(true);
                this.searchPopup.setIconified(true);
            }
            // For local and document locations, a path that resolves to a known root but fails the
            // ls access check shows a toast and returns before history or state change. Paths that
            // do not resolve fall through and clear the listing below.
            if (navLocation.type < 2 && !TextUtils.isEmpty(navLocation.path) && !isAccessibleDirectoryPath(navLocation.path)
                    && resolveLocation(navLocation) != null) {
                Toast.makeText(this, 2131820732, 0).show();
                return;
            }
            // History is skipped while the extract dialog borrows the tree, so its browsing never
            // shows up in back navigation.
            if (z && !this.dialogMode) {
                this.navHistory.add(this.currentLocation);
            }
            // buildPathButtons returns false for empty or unresolvable locations; the listing is
            // then emptied and currentLocation cleared, so no folder is shown.
            if (buildPathButtons(navLocation)) {
                this.currentLocation = navLocation;
                // -1 asks the next countVisibleItems pass to find the new location's row in the
                // tree, so refreshAdapterAndScroll can scroll to it.
                this.pendingSelectIndex = -1;
                openLocation(navLocation, true);
            } else {
                if (this.pathDropdown != null) {
                    updatePathTitle(null);
                }
                this.currentLocation.clear();
                this.childItems = null;
                this.displayItems = null;
                this.fileGridAdapter.notifyDataSetChanged();
                this.fileListAdapter.notifyDataSetChanged();
            }
            // Picker modes drop the picked item. Otherwise a running selection is ended through
            // its action mode, or, if there is none, the mode falls back to 301 and the menu is
            // refreshed.
            if (this.uiMode >= 304) {
                this.selectedItem = null;
                updateActionModeTitle();
            } else if (!exitSelection()) {
                this.uiMode = 301;
                if (this.optionsMenu != null) {
                    onPrepareOptionsMenu(this.optionsMenu);
                }
            }
            if (this.dialogMode) {
                this.dialogPathView.setText(this.currentLocation.path);
            }
        }
    }

    /**
     * Shows the no-roots placeholder only on layouts with a drawer; recountItems handles its own
     * placeholder for the tree.
     */
    public final void updateEmptyView() {
        View findViewById = findViewById(2131296650);
        if (this.drawerLayout != null && this.entryItems.isEmpty()) {
            findViewById.setVisibility(0);
            return;
        }
        findViewById.setVisibility(8);
    }

    /**
     * Replaces every bookmark root (priority 4) with fresh ones from Utils.bookmarks, then sorts
     * and refreshes the tree, the location dropdown and the empty view.
     */
    public final void rebuildEntryList() {
        for (int size = this.entryItems.size() - 1; size >= 0; size--) {
            if (((StorageRoot) this.entryItems.get(size)).priority == 4) {
                this.entryItems.remove(size);
            }
        }
        ArrayList arrayList = Utils.bookmarks;
        if (arrayList != null && !arrayList.isEmpty()) {
            int bookmarkCount = arrayList.size();
            for (int b = 0; b < bookmarkCount; b++) {
                BookmarkEntry bookmarkEntry = (BookmarkEntry) arrayList.get(b);
                NavLocation navLocation = bookmarkEntry.bookmark;
                ArrayList items = this.entryItems;
                int itemCount = items.size();
                boolean found = false;
                boolean granted = false;
                // A bookmark is kept only if some root of the same type covers it. An id-addressed
                // root accepts any bookmark whose first id is set; a path root needs a
                // string-prefix match and, for local types, a passing ls access check. For
                // bookmark /storage/emulated/0/DCIM under local root /storage/emulated/0, it is
                // added if DCIM can be listed. The covering root's ready flag is copied to the
                // bookmark.
                for (int i = 0; i < itemCount; i++) {
                    StorageRoot fileListItem = (StorageRoot) items.get(i);
                    FileItem root = fileListItem.entry;
                    if (navLocation.type != root.type) {
                        continue;
                    }
                    if (root.hasPathIds()) {
                        String[] strArr = navLocation.ids;
                        if (strArr != null && strArr.length > 0 && strArr[0] != null) {
                            found = true;
                        }
                    } else if (navLocation.path.startsWith(root.path)
                            && (navLocation.type >= 2 || isAccessibleDirectoryPath(navLocation.path))) {
                        found = true;
                    }
                    if (found) {
                        granted = fileListItem.selected;
                        break;
                    }
                }
                if (found) {
                    String[] strArr2 = navLocation.ids;
                    StorageRoot fileListItem2;
                    if (strArr2 == null) {
                        fileListItem2 = new StorageRoot(navLocation.type, 4, R.drawable.root_bookmark, bookmarkEntry.name, navLocation.path, granted);
                    } else {
                        fileListItem2 = new StorageRoot(bookmarkEntry.name, navLocation.segments, strArr2, navLocation.type, granted);
                    }
                    // Bookmark roots start with subfolderState 0, which isBrowsable rejects, so
                    // the tree does not expand them unless an open is forced.
                    fileListItem2.entry.subfolderState = 0;
                    this.entryItems.add(fileListItem2);
                }
            }
            Collections.sort(this.entryItems);
        }
        refreshAdapterAndScroll();
        rebuildBreadcrumbs();
        updateEmptyView();
    }

    /**
     * Lists the current folder again. Cached children are reused and filtered by str, where null
     * or empty shows everything, unless z forces a rescan with code 604. A location not found in
     * the tree is navigated to again without a history entry. Search focus is cleared in every
     * case.
     */
    public final void reloadCurrent(String str, boolean z) {
        FileItem entry = findEntry(this.currentLocation);
        if (entry != null) {
            ArrayList arrayList = entry.children;
            if (arrayList != null && !z) {
                this.childItems = arrayList;
                filterEntries(entry.childCount, str);
            } else {
                handleItemOpen(entry, 604, true);
            }
        } else {
            navigateTo(this.currentLocation, false);
        }
        View popup = this.searchPopup;
        if (popup != null) {
            popup.clearFocus();
        }
    }

    /**
     * Rebuilds visibleItems and totalItemCount by walking each root. totalItemCount is updated
     * after each root, so countVisibleItems can turn its per-root count into an absolute row. An
     * empty root list shows the placeholder view instead.
     */
    public final void recountItems() {
        this.maxDepth = 0;
        this.visibleItems.clear();
        this.totalItemCount = 0;
        if (!this.entryItems.isEmpty()) {
            findViewById(2131296651).setVisibility(8);
            ArrayList items = this.entryItems;
            int size = items.size();
            for (int i = 0; i < size; i++) {
                int count = countVisibleItems(((StorageRoot) items.get(i)).entry, 0);
                this.totalItemCount += count;
            }
            return;
        }
        findViewById(2131296651).setVisibility(0);
    }

    /**
     * Turning the up arrow off also puts the app title back, since no location is shown then.
     */
    public final void setHomeUpEnabled(boolean z) {
        if (z) {
            this.actionBar.setHomeButtonEnabled(true);
            this.actionBar.setDisplayHomeAsUpEnabled(true);
            return;
        }
        this.actionBar.setHomeButtonEnabled(false);
        this.actionBar.setDisplayHomeAsUpEnabled(false);
        this.actionBar.setTitle(2131820583);
    }

    /**
     * Wires validation into a name dialog. For the zip dialog (404) with a proposed name, OK is
     * disabled only if that name already exists in the current folder; in every other case OK
     * starts disabled. FileNameWatcher then enables or disables OK as the text changes. Call this
     * right after showDialog, because getButton returns the button only once the dialog exists; -1
     * is DialogInterface.BUTTON_POSITIVE.
     */
    public final void watchNameInput(EditText editText, int i, AlertDialog alertDialog, String str) {
        if (editText != null && alertDialog != null) {
            Button button = alertDialog.getButton(-1);
            if (i == 404 && !this.pendingName.equals("")) {
                if (new File(this.currentLocation.path, this.pendingName).exists()) {
                    button.setEnabled(false);
                }
            } else {
                button.setEnabled(false);
            }
            editText.addTextChangedListener(new FileNameWatcher(this, str, i, button, 0));
        }
    }

    /**
     * Formats one details-dialog slot into detailValues, and -1 clears all eight. str overrides
     * the computed text where a slot supports it. i2 is an item count for slot 1 or a format
     * resource for slot 3, and j is a byte count for slots 1 and 5.
     */
    public final void fillDetailField(int i, int i2, String str, long j) {
        String[] values = this.detailValues;
        switch (i) {
            case -1:
                Arrays.fill(values, null);
                return;
            case 0:
                values[0] = getString(2131820834, str);
                return;
            case 1:
                // Without text, the size is formatted from j, with negatives shown as 0. From 1024
                // bytes up the exact figure follows, so 2048 bytes reads as the formatSize text
                // plus the NumberFormat figure (2,048 in an English locale). A non-negative i2
                // wraps the result with an item count.
                if (TextUtils.isEmpty(str)) {
                    if (j < 0L) {
                        j = 0L;
                    }
                    StringBuilder sb = new StringBuilder(formatSize(j));
                    if (j >= 1024.0f) {
                        sb.append(getString(2131820840, NumberFormat.getInstance().format(j)));
                    }
                    if (i2 >= 0) {
                        values[1] = getString(2131820837, getString(2131820831, Integer.valueOf(i2), sb.toString()));
                        return;
                    }
                    values[1] = getString(2131820837, sb.toString());
                    return;
                }
                values[1] = getString(2131820837, str);
                return;
            case 2:
                values[2] = getString(2131820841, TextUtils.isEmpty(str) ? getString(2131820842) : str);
                return;
            case 3:
                if (i2 > 0) {
                    values[3] = getString(i2, str);
                    return;
                }
                values[3] = str;
                return;
            case 4:
                values[4] = TextUtils.isEmpty(str) ? "" : getString(2131820775, str);
                return;
            case 5:
                // Free space: a non-negative byte count is formatted the same way as slot 1, and a
                // negative one selects a separate fixed string resource.
                if (TextUtils.isEmpty(str)) {
                    if (j >= 0L) {
                        StringBuilder sb2 = new StringBuilder(formatSize(j));
                        if (j >= 1024.0f) {
                            sb2.append(getString(2131820840, NumberFormat.getInstance().format(j)));
                        }
                        values[5] = getString(2131820832, sb2.toString());
                        return;
                    }
                    values[5] = getString(2131820833);
                    return;
                }
                values[5] = str;
                return;
            case 6:
                // Slots 6 and 7 are written only when text is given, so they keep any earlier
                // value until the -1 reset at dialog creation clears them.
                if (!TextUtils.isEmpty(str)) {
                    values[6] = getString(2131820843, str);
                }
                return;
            case 7:
                if (!TextUtils.isEmpty(str)) {
                    values[7] = getString(2131820826, str);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Sets a slot from text alone, with no item count and a size of -1, so slot 5 falls back to
     * its fixed string when str is empty.
     */
    public final void setDetail(int i, String str) {
        fillDetailField(i, -1, str, -1L);
    }

    /**
     * Labels the location dropdown. A path location takes the text of the dropdown item with the
     * same type and path. An id location takes the item of the same type whose id array has the
     * same length and last id. Failing a match it uses the location's own name, and an empty
     * location shows the app title. pathDropdown must be non-null, which callers check.
     */
    public final void updatePathTitle(NavLocation navLocation) {
        if (navLocation != null && !NavLocation.isEmpty(navLocation)) {
            ArrayList items = this.dropdownItems;
            String str2 = null;
            int size = items.size();
            if (navLocation.ids == null) {
                for (int i = 0; i < size; i++) {
                    HashMap hashMap = (HashMap) items.get(i);
                    int intValue = (Integer) hashMap.get("type");
                    String str3 = (String) hashMap.get("path");
                    if (navLocation.type == intValue && navLocation.path.equals(str3)) {
                        str2 = (String) hashMap.get("text");
                        break;
                    }
                }
            } else {
                for (int i = 0; i < size; i++) {
                    HashMap hashMap2 = (HashMap) items.get(i);
                    if ((Integer) hashMap2.get("type") != navLocation.type) {
                        continue;
                    }
                    String[] strArr = (String[]) hashMap2.get("id_array");
                    if (strArr != null) {
                        String[] strArr2 = navLocation.ids;
                        if (strArr.length == strArr2.length && strArr[strArr.length - 1].equals(strArr2[strArr2.length - 1])) {
                            str2 = (String) hashMap2.get("text");
                            break;
                        }
                    }
                }
            }
            this.pathDropdown.setText(TextUtils.isEmpty(str2) ? navLocation.getName() : str2);
            return;
        }
        this.pathDropdown.setText(2131820583);
    }

    /**
     * Shows either the list or the grid with fileGridAdapter and detaches the adapter from the
     * hidden one so it stops binding rows. Item listeners are attached only when z is true, as
     * onCreate passes; the menu style switches pass false.
     */
    public final void handleListStyle(boolean z) {
        if (this.listStyle) {
            this.listView.setVisibility(0);
            this.listView.setAdapter(this.fileGridAdapter);
            this.gridView.setVisibility(4);
            this.gridView.setAdapter(null);
        } else {
            this.listView.setVisibility(4);
            this.listView.setAdapter(null);
            this.gridView.setVisibility(0);
            this.gridView.setAdapter(this.fileGridAdapter);
            this.gridView.setColumnWidth(GRID_SIZES[this.gridSizeIndex]);
        }
        if (z) {
            this.listView.setOnItemClickListener(this.itemClickListenerAlt);
            this.listView.setOnItemLongClickListener(this.itemLongClickListener);
            this.gridView.setOnItemClickListener(this.itemClickListenerAlt);
            this.gridView.setOnItemLongClickListener(this.itemLongClickListener);
        }
    }

    /**
     * Opens a URI with an external app: an APK from a content URI uses INSTALL_PACKAGE, everything
     * else VIEW, and on API 24+ flag 1 (FLAG_GRANT_READ_URI_PERMISSION) lets the receiver read it.
     * When no activity answers, dialog 410 is shown if findPlayerForType returns 0 or more.
     * Otherwise dialog 411 is shown, offering to open launchUri as text, image, audio or video.
     */
    public final void openFile(Uri uri, String str, boolean z) {
        Intent intent;
        if (str.equals("application/vnd.android.package-archive") && "content".equals(uri.getScheme())) {
            intent = new Intent("android.intent.action.INSTALL_PACKAGE");
        } else {
            intent = new Intent("android.intent.action.VIEW");
        }
        intent.setDataAndType(uri, str);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(1);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            if (findPlayerForType(str, z) >= 0) {
                showDialog(410);
            } else {
                showDialog(411);
            }
        }
    }

    /**
     * Starts the built-in image viewer on the current listing and returns false when the
     * builtInPicViewer setting is off, so the caller can fall back. The list travels through the
     * static Utils.imageList, which the 1848 result handler sets back to null.
     */
    public final boolean openImageViewer() {
        if (!this.builtInPicViewer) {
            return false;
        }
        int i = this.imageIndex;
        List list = this.displayItems;
        List list2 = Utils.imageList;
        if (list2 != null) {
            list2.clear();
        }
        Utils.imageList = list;
        Intent intent = new Intent(this, ImageViewerActivity.class);
        intent.putExtra("extra_index", i);
        startActivityForResult(intent, 1848);
        return true;
    }

    /**
     * Adds or removes the four cloud roots (Box, Dropbox, Google Drive, OneDrive), each at path /,
     * according to connectivity and sign-in state. Code 700 from loadStorageVolumes updates
     * without sorting or refreshing views, and 701 forces the offline branch. 702 runs in every
     * case, and 703 from onResume runs only when the online state changed.
     */
    public final void refreshCloudEntries(int i) {
        // In picker modes the 700 pass is skipped and any other call is treated as 701, which
        // removes the cloud roots.
        if (this.uiMode >= 304) {
            if (i == 700) {
                return;
            }
            i = 701;
        }
        boolean wasOnline = this.cloudReady;
        boolean online = this.cloudReady = Utils.isOnline(this);
        boolean cloudEnabled = i != 701 && online;
        // For 703 nothing happens unless the online state flipped: going from offline to online
        // makes cloudEnabled true against a stored false, and the roots are rebuilt.
        if (i <= 702 || cloudEnabled != wasOnline) {
            if (cloudEnabled) {
                this.boxLoggedIn = BoxApi.isLoggedIn();
                this.dropboxLoggedIn = DropboxApi.dropboxClient != null;
                this.googleDriveLoggedIn = DriveHelper.isSignedIn(this);
                this.oneDriveLoggedIn = OneDriveManager.prefs.getBoolean("one_drive_login", false);
            } else {
                // Going offline dismisses the loading dialog and leaves any cloud location for the
                // empty location.
                showProgress(5, false);
                if (this.currentLocation.type >= 2) {
                    navigateTo(new NavLocation(), false);
                }
            }
            int indexOfEntry = indexOfEntry(2, "/");
            if (cloudEnabled && this.boxLoggedIn) {
                if (indexOfEntry < 0) {
                    StorageRoot fileListItem = new StorageRoot(2, 3, R.drawable.root_box, getString(R.string.root_box), "/", true);
                    this.entryItems.add(fileListItem);
                }
            } else if (indexOfEntry >= 0) {
                this.entryItems.remove(indexOfEntry);
            }
            int indexOfEntry2 = indexOfEntry(3, "/");
            if (cloudEnabled && this.dropboxLoggedIn) {
                if (indexOfEntry2 < 0) {
                    StorageRoot fileListItem2 = new StorageRoot(3, 3, R.drawable.root_dropbox, getString(R.string.root_dropbox), "/", true);
                    this.entryItems.add(fileListItem2);
                }
            } else if (indexOfEntry2 >= 0) {
                this.entryItems.remove(indexOfEntry2);
            }
            int indexOfEntry3 = indexOfEntry(4, "/");
            if (cloudEnabled && this.googleDriveLoggedIn) {
                if (indexOfEntry3 < 0) {
                    StorageRoot fileListItem3 = new StorageRoot(4, 3, R.drawable.root_gdrive, getString(R.string.root_gdrive), "/", true);
                    this.entryItems.add(fileListItem3);
                    // A newly added Drive root also starts DriveAuthorizer, which is given
                    // uiHandler.
                    new DriveAuthorizer(this.uiHandler).start();
                }
            } else if (indexOfEntry3 >= 0) {
                this.entryItems.remove(indexOfEntry3);
            }
            int indexOfEntry4 = indexOfEntry(5, "/");
            if (cloudEnabled && this.oneDriveLoggedIn) {
                if (indexOfEntry4 < 0) {
                    StorageRoot fileListItem4 = new StorageRoot(5, 3, R.drawable.root_onedrive, getString(R.string.root_onedrive), "/", true);
                    this.entryItems.add(fileListItem4);
                }
            } else if (indexOfEntry4 >= 0) {
                this.entryItems.remove(indexOfEntry4);
            }
            // Mode 700 leaves sorting and view refresh to loadStorageVolumes.
            if (i != 700) {
                Collections.sort(this.entryItems);
                refreshAdapterAndScroll();
                rebuildBreadcrumbs();
                updateEmptyView();
            }
        }
    }

    /**
     * Copies detailValues into the details dialog; i is the slot that changed, or -1 for all.
     * Slots 6 and 7 each toggle their own view and hide it when empty. Any i below 6 rebuilds one
     * text block from slots 0, 2, 1, 3, 4 and 5 in that order, dropping empty slots and separating
     * the rest with blank lines. Nothing happens while no details view exists.
     */
    public final void updateDetailViews(int i) {
        View view = this.previewView;
        if (view != null) {
            String[] values = this.detailValues;
            if (i == 6 || i == -1) {
                TextView textView = (TextView) view.findViewById(2131296867);
                String str = values[6];
                if (TextUtils.isEmpty(str)) {
                    textView.setVisibility(8);
                } else {
                    textView.setVisibility(0);
                    textView.setText(str);
                }
            }
            if (i == 7 || i == -1) {
                TextView textView2 = (TextView) this.previewView.findViewById(2131296469);
                String str2 = values[7];
                if (TextUtils.isEmpty(str2)) {
                    textView2.setVisibility(8);
                } else {
                    textView2.setVisibility(0);
                    textView2.setText(str2);
                }
            }
            if (i < 6) {
                TextView textView3 = (TextView) this.previewView.findViewById(2131296558);
                String str3 = values[0];
                String str4 = values[2];
                String str5 = values[1];
                String str6 = values[3];
                String str7 = values[4];
                String str8 = values[5];
                textView3.setText(new StringBuilder()
                        .append(TextUtils.isEmpty(str3) ? "" : str3 + "\n\n")
                        .append(TextUtils.isEmpty(str4) ? "" : str4 + "\n\n")
                        .append(TextUtils.isEmpty(str5) ? "" : str5 + "\n\n")
                        .append(TextUtils.isEmpty(str6) ? "" : str6 + "\n\n")
                        .append(TextUtils.isEmpty(str7) ? "" : str7 + "\n\n")
                        .append(!TextUtils.isEmpty(str8) ? str8 + "\n" : "")
                        .toString());
            }
        }
    }

    /**
     * Recounts the root tree, redraws it, and scrolls once to the row recorded for
     * currentLocation; after scrolling the marker becomes -2, so later refreshes leave the scroll
     * position alone.
     */
    public final void refreshAdapterAndScroll() {
        recountItems();
        this.fileListAdapter.notifyDataSetChanged();
        int i = this.pendingSelectIndex;
        if (i > -1) {
            this.mainListView.smoothScrollToPosition(i);
            this.pendingSelectIndex = -2;
        }
    }

    /**
     * Fits the list header columns (icon, name, size, date) into the header's current width. The
     * size column and then the date column are shrunk in 1 sp steps down to the small text size, a
     * date format is chosen, and the name column takes the rest. Returns false while a
     * post-rotation width is not yet trusted and true after laying out. textSizeStep and
     * dateTextSize stay 0 when no shrinking was needed.
     */
    public final boolean layoutColumns() {
        View header = findViewById(2131296775);
        int width = header.getWidth();
        int padding = (int) (this.density * 5.0f);
        // After rotation the header can still report the old width. The flag is dropped when the
        // recorded widths imply no real change: equal widths on phones, or portrait equal to three
        // quarters of landscape on tablets. Otherwise a width within 3 px of the last one returns
        // false.
        if (this.widthChanged) {
            boolean tablet = Utils.isTablet;
            if (tablet && this.landscapeWidth * 3 / 4 == this.portraitWidth || !tablet && this.landscapeWidth == this.portraitWidth) {
                this.widthChanged = false;
            } else {
                if (Math.abs(width - this.lastWidth) <= 3) {
                    return false;
                }
                this.widthChanged = false;
            }
        }
        this.lastWidth = width;
        this.iconWidth = header.findViewById(2131296773).getWidth();
        // The width of a fixed sample title is the least space the name column must keep.
        int titleWidth = (int) ((TextView) header.findViewById(2131296769)).getPaint().measureText("FileManagerEx");
        int minTextSize = Math.round(this.smallTextSize / this.scaledDensity);
        View sizeColumn = header.findViewById(2131296770);
        TextView sizeText = (TextView) header.findViewById(2131296772);
        float mediumSize = this.mediumTextSize / this.scaledDensity;
        Paint paint = sizeText.getPaint();
        // The size column width is a wide sample size string plus 5 dp of padding. With a 480 px
        // header, a 96 px icon column and a 150 px size column, 480 - 97 - 151 = 232 px remain for
        // the name.
        int columnWidth = this.sizeColumnWidth = (int) paint.measureText("1888.88 MB") + padding;
        int remaining = width - (this.iconWidth + 1) - (columnWidth + 1);
        this.textSizeStep = Math.round(mediumSize);
        this.showNameColumn = true;
        if (remaining < titleWidth) {
            // Shrink the size column text until the title fits
            while (remaining < titleWidth) {
                // Each pass lowers the size text by 1 sp and measures again; reaching the small
                // text size hides the size column instead.
                int size = this.textSizeStep;
                if (size <= minTextSize) {
                    this.showNameColumn = false;
                    break;
                }
                size--;
                this.textSizeStep = size;
                sizeText.setTextSize(size);
                int newWidth = this.sizeColumnWidth = (int) paint.measureText("1888.88 MB") + padding;
                remaining = width - (this.iconWidth + 1) - (newWidth + 1);
            }
            // The header label goes back to the medium size, and only textSizeStep keeps the
            // reduced size.
            sizeText.setTextSize(mediumSize);
        } else {
            this.textSizeStep = 0;
        }
        View dateColumn = header.findViewById(2131296764);
        TextView dateText = (TextView) header.findViewById(2131296766);
        if (this.showNameColumn) {
            float dateSize = this.mediumTextSize / this.scaledDensity;
            int icon = this.iconWidth;
            int sizeWidth = this.sizeColumnWidth;
            // maxWidth is what remains after the icon, title and size columns, and preferredWidth
            // keeps the date column within half the header; both are clamped to 0.
            int maxWidth = width - 3 - icon - titleWidth - sizeWidth;
            int preferredWidth = width / 2 - icon - sizeWidth - 3;
            if (maxWidth < 0) {
                maxWidth = 0;
            }
            if (preferredWidth < 0) {
                preferredWidth = 0;
            }
            // Starts at -1 so the first pass tries format 0; a later format is tried only if the
            // date column could not be shown.
            this.dateFormatIndex = -1;
            DateFormat[] formats;
            // Try each date format until one fits
            do {
                int textSize = this.textSizeStep;
                if (textSize == 0) {
                    textSize = Math.round(dateSize);
                }
                this.dateTextSize = textSize;
                int index = ++this.dateFormatIndex;
                formats = this.dateFormats;
                String sample = formats[index].format(SAMPLE_DATE);
                this.dateColumnWidth = (int) paint.measureText(sample) + padding;
                paint = dateText.getPaint();
                this.showDateColumn = true;
                // When the date is too wide, its text is shrunk 1 sp at a time. At the minimum
                // size the column is kept only if it fits within maxWidth, and the header text
                // size is then put back.
                if (this.dateColumnWidth > preferredWidth) {
                    while (true) {
                        int current = this.dateColumnWidth;
                        if (current > preferredWidth) {
                            int currentSize = this.dateTextSize;
                            if (currentSize > minTextSize) {
                                currentSize--;
                                this.dateTextSize = currentSize;
                                dateText.setTextSize(currentSize);
                                this.dateColumnWidth = (int) paint.measureText(sample) + padding;
                                continue;
                            }
                            this.showDateColumn = current <= maxWidth;
                        }
                        dateText.setTextSize(dateSize);
                        break;
                    }
                } else {
                    this.dateTextSize = 0;
                }
            } while (!this.showDateColumn && this.dateFormatIndex < formats.length - 1);
        } else {
            this.showDateColumn = false;
        }
        int fields = this.fieldsDisplay;
        // fields_display 1, or 2 in grid mode, forces both columns. A forced size column takes at
        // most the icon width and a forced date column at least that width. If the fixed columns
        // then leave less than the title width, size and date split the remainder evenly at the
        // small text size. With a 480 px header, 96 px icon and 250 px title, 381 px are available
        // and each column gets (381 - 250) / 2 = 65 px.
        if (fields == 1 || !this.listStyle && fields == 2) {
            if (!this.showNameColumn) {
                this.showNameColumn = true;
                this.sizeColumnWidth = Math.min(this.iconWidth, this.sizeColumnWidth);
            }
            if (!this.showDateColumn) {
                this.showDateColumn = true;
                this.dateColumnWidth = Math.max(this.iconWidth, this.sizeColumnWidth);
            }
            int available = width - 3 - this.iconWidth;
            if (available - this.sizeColumnWidth - this.dateColumnWidth < titleWidth) {
                this.sizeColumnWidth = this.dateColumnWidth = (available - titleWidth) / 2;
                this.dateTextSize = minTextSize;
                this.textSizeStep = minTextSize;
            }
        }
        if (this.showNameColumn) {
            sizeColumn.setVisibility(0);
            sizeColumn.setLayoutParams(new LinearLayout.LayoutParams(this.sizeColumnWidth, -1));
        } else {
            sizeColumn.setVisibility(8);
        }
        if (this.showDateColumn) {
            dateColumn.setVisibility(0);
            dateColumn.setLayoutParams(new LinearLayout.LayoutParams(this.dateColumnWidth, -1));
        } else {
            dateColumn.setVisibility(8);
        }
        // The name column gets the rest, less 1 px for the divider of each visible column.
        this.nameColumnWidth = width - (this.iconWidth + 1) - (this.showNameColumn ? this.sizeColumnWidth + 1 : 0)
                - (this.showDateColumn ? this.dateColumnWidth + 1 : 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.nameColumnWidth, -1);
        header.findViewById(2131296767).setLayoutParams(layoutParams);
        return true;
    }

    /**
     * Refills the path bar for a location. The first button is for the root, labelled with the
     * covering volume's name when one is found, and one more button follows per further segment,
     * each targeting the location up to that segment. Returns false, with the up arrow off, for
     * empty or unresolvable locations.
     */
    public final boolean buildPathButtons(NavLocation navLocation) {
        this.pathButtonsLayout.removeAllViews();
        if (NavLocation.isEmpty(navLocation)) {
            setHomeUpEnabled(false);
            return false;
        }
        ResolvedPath resolveLocation = resolveLocation(navLocation);
        if (resolveLocation == null) {
            setHomeUpEnabled(false);
            return false;
        }
        setHomeUpEnabled(true);
        FileItem root = resolveLocation.root;
        String str = root.path;
        NavLocation navLocation2 = navLocation.ids == null ? new NavLocation(navLocation.type, str)
                : new NavLocation(navLocation.type, root.pathParts, root.pathIds);
        Button button = new Button(this);
        StorageRoot findVolumeItem = findVolumeItem(navLocation.type, navLocation.getPath());
        button.setText(findVolumeItem == null ? resolveLocation.names[0] : findVolumeItem.entry.name);
        button.setOnClickListener(new PathButtonListener(this, navLocation2, 0));
        this.pathButtonsLayout.addView(button);
        // Path locations grow the target one name at a time. With root /storage/emulated/0 and
        // names 0, DCIM, Camera from resolveLocation, the second and third buttons open
        // /storage/emulated/0/DCIM and /storage/emulated/0/DCIM/Camera. Id locations instead copy
        // the first i + 1 segments and ids.
        for (int i = 1; i < resolveLocation.names.length; i++) {
            String str3 = resolveLocation.names[i];
            NavLocation target;
            if (navLocation.ids == null) {
                StringBuilder builder = new StringBuilder(str);
                String separator = "/";
                if (str.endsWith("/")) {
                    separator = "";
                }
                str = builder.append(separator).append(str3).toString();
                target = new NavLocation(navLocation.type, str);
            } else {
                int i2 = i + 1;
                target = new NavLocation(navLocation.type, Arrays.copyOf(navLocation.segments, i2), Arrays.copyOf(navLocation.ids, i2));
            }
            Button button2 = new Button(this);
            button2.setText(str3);
            button2.setOnClickListener(new PathButtonListener(this, target, 1));
            this.pathButtonsLayout.addView(button2);
        }
        if (this.pathDropdown != null) {
            updatePathTitle(navLocation);
        }
        return true;
    }

    /**
     * In picker modes titles the action mode by the picked item: one string for a folder, another
     * for a file, and a third when nothing is picked.
     */
    public final void updateActionModeTitle() {
        if (this.uiMode >= 304) {
            ActionMode mode = this.actionMode;
            if (mode != null) {
                FileItem item = this.selectedItem;
                if (item != null) {
                    if (item.isFolder) {
                        mode.setTitle(2131821022);
                        return;
                    }
                    mode.setTitle(2131821019);
                    return;
                }
                mode.setTitle(2131820973);
            }
        }
    }

    /**
     * Sets the content view's top margin to the action bar height and its right or bottom margin
     * to the navigation bar size, depending on navigation mode, tablet and orientation. The drawer
     * receives the margins, or another view when there is no drawer.
     */
    public final void applyWindowInsets() {
        // Only an app that targets SDK 35 is drawn edge to edge under the bars; below that the margins would double them.
        if (getApplicationInfo().targetSdkVersion < 35) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 35) {
            View view = this.drawerLayout;
            if (view == null) {
                view = findViewById(2131296723);
            }
            if (view != null) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                int[] oldMargins = {marginLayoutParams.topMargin, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin};
                ActionBar bar = this.actionBar;
                if (bar != null) {
                    int height = bar.getHeight();
                    if (height > 0) {
                        marginLayoutParams.topMargin = height;
                    }
                }
                ContentResolver contentResolver = getContentResolver();
                // Gesture navigation (mode 2) needs no extra margin
                if (Settings.Secure.getInt(contentResolver, "navigation_mode", 0) == 2) {
                    marginLayoutParams.rightMargin = 0;
                    marginLayoutParams.bottomMargin = 0;
                } else {
                    Resources resources = getResources();
                    int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                    if (identifier > 0) {
                        int dimensionPixelSize = resources.getDimensionPixelSize(identifier);
                        // Phones in landscape take the bar size as a right margin; tablets and
                        // portrait take it at the bottom.
                        if (!Utils.isTablet && this.landscapeMode) {
                            marginLayoutParams.rightMargin = dimensionPixelSize;
                            marginLayoutParams.bottomMargin = 0;
                        } else {
                            marginLayoutParams.rightMargin = 0;
                            marginLayoutParams.bottomMargin = dimensionPixelSize;
                        }
                    }
                }
                // Setting unchanged margins again would lay out again and call this from onGlobalLayout forever.
                if (oldMargins[0] != marginLayoutParams.topMargin || oldMargins[1] != marginLayoutParams.rightMargin || oldMargins[2] != marginLayoutParams.bottomMargin) {
                    view.setLayoutParams(marginLayoutParams);
                }
            }
        }
    }

    /**
     * Titles the selection action mode from two counters. With checkedCount 0 it uses a count
     * string, or a single-item string for one item. With every selected item checked it uses a
     * second pair of strings, and otherwise a string given both parts, so 5 selected with 2
     * checked formats 3 and 2.
     */
    public final void updateSelectionTitle() {
        if (this.uiMode == 303 && this.actionMode != null) {
            int checked = this.checkedCount;
            String str;
            if (checked == 0) {
                int count = this.selectedCount;
                str = count > 1 ? getString(2131821021, Integer.valueOf(count)) : getString(2131821019);
            } else {
                int count = this.selectedCount;
                str = checked == count ? count > 1 ? getString(2131821023, Integer.valueOf(count)) : getString(2131821022)
                        : getString(2131821020, Integer.valueOf(count - checked), Integer.valueOf(this.checkedCount));
            }
            this.actionMode.setTitle(str);
        }
    }

    /**
     * Reports whether a built-in option exists for a MIME type, but only when
     * Utils.hasBuiltInPlayers is set. Audio or video returns 0 when no activity answers the player
     * class derived from packageNames[0], text returns 1, and PDF returns 9999 when z allows it.
     * Everything else returns -1, including audio or video when that activity is present.
     */
    public final int findPlayerForType(String str, boolean z) {
        if (Utils.hasBuiltInPlayers) {
            if (str.startsWith("audio") || str.startsWith("video")) {
                Intent intent = new Intent();
                intent.setClassName(this.packageNames[0], this.packageNames[0] + ".InnoVideoPlayerActivity");
                if (getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                    return 0;
                }
            }
            if (str.startsWith("text")) {
                return 1;
            }
            if (z && str.startsWith("application/pdf")) {
                return 9999;
            }
        }
        return -1;
    }

    /**
     * Rebuilds the action-bar location dropdown from maps with pic, text, type and either path or
     * path_array plus id_array, the keys updatePathTitle searches. A fresh DropDownButton replaces
     * the old one after the old popup is dismissed; with no items the plain app title is shown
     * instead.
     */
    public final void rebuildBreadcrumbs() {
        Integer localType = 0;
        ArrayList items = this.dropdownItems;
        items.clear();
        StorageRoot firstItem;
        File file;
        // When the first root is a local volume (priority below 3), shortcuts come first for the
        // standard media folders that exist directly under it, all as type 0 paths.
        if (!this.entryItems.isEmpty() && (firstItem = (StorageRoot) this.entryItems.get(0)).priority < 3) {
            file = new File(firstItem.entry.path);
        } else {
            file = null;
        }
        if (file != null && file.exists()) {
            if (new File(file, "Pictures").isDirectory()) {
                HashMap hashMap = new HashMap();
                hashMap.put("pic", 2131230842);
                hashMap.put("text", getString(2131820579));
                hashMap.put("type", localType);
                hashMap.put("path", file.getAbsolutePath() + "/Pictures");
                items.add(hashMap);
            }
            if (new File(file, "DCIM").isDirectory()) {
                HashMap hashMap2 = new HashMap();
                hashMap2.put("pic", 2131230839);
                hashMap2.put("text", getString(2131820576));
                hashMap2.put("type", localType);
                hashMap2.put("path", file.getAbsolutePath() + "/DCIM");
                items.add(hashMap2);
            }
            if (new File(file, "Music").isDirectory()) {
                HashMap hashMap3 = new HashMap();
                hashMap3.put("pic", 2131230841);
                hashMap3.put("text", getString(2131820578));
                hashMap3.put("type", localType);
                hashMap3.put("path", file.getAbsolutePath() + "/Music");
                items.add(hashMap3);
            }
            if (new File(file, "Video").isDirectory()) {
                HashMap hashMap4 = new HashMap();
                hashMap4.put("pic", 2131230843);
                hashMap4.put("text", getString(2131820580));
                hashMap4.put("type", localType);
                hashMap4.put("path", file.getAbsolutePath() + "/Video");
                items.add(hashMap4);
            }
            if (new File(file, "Download").isDirectory()) {
                HashMap hashMap5 = new HashMap();
                hashMap5.put("pic", 2131230840);
                hashMap5.put("text", getString(2131820577));
                hashMap5.put("type", localType);
                hashMap5.put("path", file.getAbsolutePath() + "/Download");
                items.add(hashMap5);
            }
        }
        ArrayList entries = this.entryItems;
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            FileItem entry = ((StorageRoot) entries.get(i)).entry;
            HashMap hashMap6 = new HashMap();
            hashMap6.put("pic", entry.iconRes);
            hashMap6.put("text", entry.name);
            hashMap6.put("type", entry.type);
            if (entry.hasPathIds()) {
                hashMap6.put("path_array", entry.pathParts);
                hashMap6.put("id_array", entry.pathIds);
            } else {
                hashMap6.put("path", entry.path);
            }
            items.add(hashMap6);
        }
        DropDownButton dropdown = this.pathDropdown;
        if (dropdown != null) {
            ListPopupWindow popup = dropdown.popup;
            if (popup != null) {
                popup.dismiss();
            }
        }
        if (!items.isEmpty()) {
            this.pathDropdown = null;
            this.pathDropdown = new DropDownButton(this, this, new SimpleAdapter(this, items, R.layout.dropdown_row,
                    new String[]{"pic", "text"}, new int[]{2131296780, 2131296781}), 0);
            updatePathTitle(this.currentLocation);
            this.actionBar.setCustomView(this.pathDropdown, new ActionBar.LayoutParams(-2, -2));
            this.actionBar.setDisplayShowTitleEnabled(false);
            this.actionBar.setDisplayShowCustomEnabled(true);
            return;
        }
        this.actionBar.setDisplayShowTitleEnabled(true);
        this.actionBar.setDisplayShowCustomEnabled(false);
        this.actionBar.setTitle(2131820583);
    }

    /**
     * Keeps at most one loading dialog: any open one is dismissed first. When z is true a new
     * non-cancellable one is shown whose message depends on kind i, with 2 to 5 each having their
     * own text and anything else a default. Showing also stops the local HTTP server if it is
     * running.
     */
    public final void showProgress(int i, boolean z) {
        Dialog dialog = this.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.loadingDialog = null;
        }
        if (z) {
            int i2;
            if (i == 2) {
                i2 = 2131820572;
            } else if (i == 3) {
                i2 = 2131820573;
            } else if (i == 4) {
                i2 = 2131820574;
            } else if (i == 5) {
                i2 = 2131820575;
            } else {
                i2 = 2131820571;
            }
            this.loadingDialog = ProgressDialog.show(this, null, getString(i2), true, true);
            this.loadingDialog.setCancelable(false);
            LocalHttpServer task = this.httpServer;
            if (task != null) {
                task.stop();
                this.httpServer = null;
            }
        }
    }

    /**
     * Pre-order walk that adds entry and, if it is expanded, its visible descendants to
     * visibleItems. i is the running row count within the current root, and the new count is
     * returned. Hidden entries and their whole subtrees are skipped while system files are hidden,
     * and null entries add nothing.
     */
    public final int countVisibleItems(FileItem entry, int i) {
        if (entry != null && (!this.hideSystemFiles || !entry.hidden)) {
            i++;
            int depth = entry.depth;
            if (this.maxDepth < depth) {
                this.maxDepth = depth;
            }
            this.visibleItems.add(entry);
            if (this.pendingSelectIndex == -1) {
                NavLocation location = this.currentLocation;
                if (entry.type == location.type) {
                    if (location.ids == null) {
                        if (entry.path.equalsIgnoreCase(location.path)) {
                            // The row index is the rows of earlier roots plus this row: if the
                            // first root had 3 rows, the second root itself is row 3 + 1 - 1 = 3.
                            this.pendingSelectIndex = this.totalItemCount + i - 1;
                        }
                    } else if (entry.id.equals(location.getId())) {
                        this.pendingSelectIndex = this.totalItemCount + i - 1;
                    }
                }
            }
            if (entry.expanded) {
                ArrayList children = entry.subfolders;
                if (children != null) {
                    int size = children.size();
                    for (int j = 0; j < size; j++) {
                        i = countVisibleItems((FileItem) children.get(j), i);
                    }
                }
            }
        }
        return i;
    }

    /**
     * Starts a background listing of a folder when it has no cached children or z forces it; i is
     * the code the scanner carries. Each storage type has one scanner field, and a running scanner
     * is flagged to stop and replaced. Local scans run without a dialog, while document and cloud
     * scans show the loading dialog. Cloud types also need the device online and that service
     * signed in. Non-folders, cached folders when not forced, and types above 5 return false.
     */
    public final boolean startCloudLoad(FileItem entry, int i, boolean z) {
        if (entry != null) {
            boolean isDirectory = entry.isFolder;
            if (isDirectory && (z || entry.children == null)) {
                int type = entry.type;
                ActivityHandler activityHandler = this.uiHandler;
                if (type == 0) {
                    FileScanThread task = this.localScanTask;
                    if (task != null) {
                        task.stopped = true;
                        this.localScanTask = null;
                    }
                    this.localScanTask = new FileScanThread(this, entry, i, this.mimeFilter, activityHandler, 0);
                    this.localScanTask.start();
                } else if (type == 1) {
                    if (this.documentScanTask != null) {
                        showProgress(1, false);
                        this.documentScanTask.stopped = true;
                        this.documentScanTask = null;
                    }
                    this.documentScanTask = new FileScanThread(this, entry, i, this.mimeFilter, activityHandler, 1);
                    this.documentScanTask.start();
                    showProgress(1, true);
                    return true;
                } else if (type == 2) {
                    if (isDirectory && this.cloudReady && this.boxLoggedIn) {
                        if (this.boxLoadTask != null) {
                            showProgress(2, false);
                            this.boxLoadTask.aborted = true;
                            this.boxLoadTask = null;
                        }
                        this.boxLoadTask = new CloudScanner(this, entry, i, activityHandler, 0);
                        this.boxLoadTask.start();
                        showProgress(2, true);
                        return true;
                    }
                } else if (type == 3) {
                    if (isDirectory && this.cloudReady && this.dropboxLoggedIn) {
                        if (this.dropboxLoadTask != null) {
                            showProgress(3, false);
                            this.dropboxLoadTask.aborted = true;
                            this.dropboxLoadTask = null;
                        }
                        this.dropboxLoadTask = new CloudScanner(this, entry, i, activityHandler, 1);
                        this.dropboxLoadTask.start();
                        showProgress(3, true);
                        return true;
                    }
                } else if (type == 4) {
                    if (isDirectory && this.cloudReady && this.googleDriveLoggedIn) {
                        if (this.driveLoadTask != null) {
                            showProgress(4, false);
                            this.driveLoadTask.cancelled = true;
                            this.driveLoadTask = null;
                        }
                        this.driveLoadTask = new DriveScanner(this, entry, i, activityHandler);
                        this.driveLoadTask.start();
                        showProgress(4, true);
                        return true;
                    }
                } else if (type == 5) {
                    if (isDirectory && this.cloudReady && this.oneDriveLoggedIn) {
                        if (this.oneDriveTask != null) {
                            showProgress(5, false);
                            this.oneDriveTask.failed = true;
                            this.oneDriveTask = null;
                        }
                        this.oneDriveTask = new OneDriveScanner(this, entry, i, activityHandler);
                        this.oneDriveTask.start();
                        showProgress(5, true);
                        return true;
                    }
                } else {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        int action = keyEvent.getAction();
        if (action == 1) {
            // Typing the hidden code switches to the TV interface
            char unicodeChar = (char) keyEvent.getUnicodeChar();
            this.keySequence = this.keySequence + unicodeChar;
            // Each key-up character extends keySequence while it stays a prefix of the code, and
            // the first wrong character clears it. The complete code stores force_tv_mode and
            // hands over to MainTvActivity, which onStart then repeats on later launches.
            if ("24251104".startsWith(this.keySequence)) {
                if ("24251104".equals(this.keySequence)) {
                    SharedPreferences.Editor edit = this.prefs.edit();
                    edit.putBoolean("force_tv_mode", true);
                    edit.apply();
                    startActivity(new Intent(this, MainTvActivity.class));
                    finish();
                }
            } else {
                this.keySequence = "";
            }
        }
        // In picker modes the back key (4, on key-up) walks history here rather than in
        // onBackPressed. It skips entries equal to the current location and non-empty ones that
        // are no longer directories. With empty history it clears the picked item and lets default
        // handling proceed.
        if (this.uiMode >= 304 && keyEvent.getKeyCode() == 4 && action == 1) {
            ArrayList arrayList = this.navHistory;
            if (!arrayList.isEmpty()) {
                while (!arrayList.isEmpty()) {
                    int last = arrayList.size() - 1;
                    NavLocation navLocation = (NavLocation) arrayList.get(last);
                    arrayList.remove(last);
                    if (navLocation.isSameAs(this.currentLocation)) {
                        continue;
                    }
                    if (NavLocation.isEmpty(navLocation)) {
                        navigateTo(navLocation, false);
                        break;
                    }
                    File file = new File(navLocation.path);
                    if (file.exists() && file.isDirectory()) {
                        navigateTo(navLocation, false);
                        break;
                    }
                }
                if (arrayList.isEmpty()) {
                    Toast.makeText(this, 2131820587, 0).show();
                }
                return true;
            }
            this.selectedItem = null;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * True only when the root covering the current location is ready; z shows a toast naming a
     * root that is not ready. A location outside every root returns false without a toast.
     */
    public final boolean isPathReady(boolean z) {
        NavLocation location = this.currentLocation;
        StorageRoot findVolumeItem = findVolumeItem(location.type, location.getPath());
        if (findVolumeItem != null) {
            if (findVolumeItem.selected) {
                return true;
            }
            if (z) {
                Toast.makeText(this, getString(R.string.storage_not_ready, findVolumeItem.entry.name), 0).show();
            }
        }
        return false;
    }

    /**
     * Clears the clipboard and selection state and refreshes the menu; returns at once when
     * nothing is queued (501).
     */
    public final void resetSelection() {
        if (this.clipboardMode == 501) {
            return;
        }
        this.selectedCount = 0;
        this.checkedCount = 0;
        this.selectedIndex = 0;
        this.selectedLocations = null;
        this.selectionSource.clear();
        this.selectionMap.clear();
        this.clipboardMode = 501;
        onPrepareOptionsMenu(this.optionsMenu);
    }

    /**
     * Turns a byte count into text. Values up to 1 use one unit string and values under 1024
     * another, both with the raw number. Larger values are divided by 1024 until below 1024,
     * stopping at GB, and formatted with Utils.sizeFormat. So 5,000,000 bytes gives 4.768 MB
     * before formatting, and 3 TB shows as 3072 GB.
     */
    public final String formatSize(long j) {
        if (j <= 1L) {
            return j + " " + getString(2131821073);
        }
        float f = j;
        if (f < 1024.0f) {
            return j + " " + getString(2131821074);
        }
        float f2 = f / 1024.0f;
        if (f2 < 1024.0f) {
            return Utils.sizeFormat.format(f2) + " " + getString(R.string.size_kb);
        }
        float f3 = f2 / 1024.0f;
        if (f3 < 1024.0f) {
            return Utils.sizeFormat.format(f3) + " " + getString(R.string.size_mb);
        }
        return Utils.sizeFormat.format(f3 / 1024.0f) + " " + getString(R.string.size_gb);
    }

    /**
     * Builds displayItems from childItems. With no query, displayItems is the same list, or a copy
     * without hidden entries when they must be dropped and the list is longer than i. With a query
     * it holds names containing the query case-insensitively in the default locale, hidden ones
     * excluded while hiding. The result is sorted, so in the unfiltered case the cached children
     * list itself is sorted.
     */
    public final void filterEntries(int i, String str) {
        if (TextUtils.isEmpty(str)) {
            if (this.hideSystemFiles && this.childItems.size() > i) {
                this.displayItems = new ArrayList(i);
                for (FileItem entry : (List<FileItem>) this.childItems) {
                    if (!entry.hidden) {
                        this.displayItems.add(entry);
                    }
                }
            } else {
                this.displayItems = this.childItems;
            }
        } else {
            this.displayItems = new ArrayList();
            for (FileItem entry2 : (List<FileItem>) this.childItems) {
                if (this.hideSystemFiles && entry2.hidden
                        || !entry2.name.toLowerCase(Locale.getDefault()).contains(str.toLowerCase(Locale.getDefault()))) {
                    continue;
                }
                this.displayItems.add(entry2);
            }
        }
        if (!this.displayItems.isEmpty()) {
            Utils.sortItems(this.displayItems, false);
        }
        this.fileGridAdapter.notifyDataSetChanged();
    }

    /**
     * Converts the true entries of selectionMap among displayItems into NavLocation values in
     * listing order, built the same way as navigateToItem. The array is sized from selectedCount,
     * which must equal the number of such entries.
     */
    public final void collectSelected() {
        this.selectedLocations = new NavLocation[this.selectedCount];
        int i = 0;
        for (FileItem entry : (List<FileItem>) this.displayItems) {
            String str = entry.id;
            String str2 = entry.path;
            Boolean bool = (Boolean) this.selectionMap.get(str);
            if (bool != null && bool) {
                int type = entry.type;
                NavLocation navLocation = type == 1 ? new NavLocation(type, str2, entry.lastSegment())
                        : entry.hasPathIds() ? new NavLocation(entry.type, entry.pathParts, entry.pathIds) : new NavLocation(entry.type, str2);
                this.selectedLocations[i] = navLocation;
                i++;
            }
        }
    }

    /**
     * Ends multi-selection (uiMode 303) by finishing its action mode and refreshing the menu; in
     * any other mode it does nothing and returns false, so callers can fall back.
     */
    public final boolean exitSelection() {
        if (this.uiMode != 303) {
            return false;
        }
        ActionMode mode = this.actionMode;
        if (mode != null) {
            mode.finish();
        }
        onPrepareOptionsMenu(this.optionsMenu);
        return true;
    }

    /**
     * Starts a scan for a folder entry, which must pass isBrowsable unless z forces it.
     * openLocation stops when this returns true and continues once the scan reports back.
     */
    public final boolean handleItemOpen(FileItem entry, int i, boolean z) {
        if (entry != null && entry.isFolder && (z || isBrowsable(entry))) {
            return startCloudLoad(entry, i, z);
        }
        return false;
    }

    /**
     * Dispatches results by request code: 1812 ends selection, 1848 returns from the image viewer
     * and 1893 from settings, and 1943 comes from the Play services error dialog. 2425 follows
     * all-files access, 1890 and 1891 are the two steps of granting a volume's document tree, and
     * 1945 and 1946 are Google Drive sign-in steps.
     */
    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        Handler activityHandler = this.uiHandler;
        ImageLoader loader = this.imageLoader;
        if (i == 1812) {
            if (i2 == -1) {
                exitSelection();
            }
        } else if (i == 1848) {
            // The viewer's list is released and the image loader rebuilt from imageLoaderConfig,
            // then the view scrolls to the index the viewer returned.
            Utils.imageList = null;
            if (loader.isInited()) {
                loader.destroy();
            }
            loader.init(this.imageLoaderConfig);
            if (i2 == -1) {
                int intExtra = intent.getIntExtra("extra_index", -1);
                if (intExtra >= 0) {
                    if (this.listStyle) {
                        this.listView.smoothScrollToPosition(intExtra);
                        return;
                    }
                    this.gridView.smoothScrollToPosition(intExtra);
                }
            }
        } else if (i == 1893) {
            if (i2 == -1) {
                this.builtInPicViewer = this.prefs.getBoolean("build_in_pic_viewer", this.builtInPicViewer);
                this.pdfThumbnail = this.prefs.getBoolean("pdf_thumbnail", this.pdfThumbnail);
                this.overwritePaste = this.prefs.getBoolean("overwrite_paste_files", this.overwritePaste);
                this.searchCurrentFolder = this.prefs.getBoolean("search_current_folder", this.searchCurrentFolder);
                String string = this.prefs.getString("fields_display", null);
                this.fieldsDisplay = string == null ? 0 : Integer.parseInt(string);
                int oldGridSize = this.gridSizeIndex;
                // A changed grid size updates thumbSuffix. Growing it also empties the memory and
                // disk caches, so thumbnails cached at the smaller size are not reused.
                int newGridSize = Integer.parseInt(this.prefs.getString("grid_view_size", String.valueOf(oldGridSize)));
                this.gridSizeIndex = newGridSize;
                if (oldGridSize != newGridSize) {
                    this.thumbSuffix = newGridSize != 0 ? newGridSize != 1 ? "_256" : "_128" : "_64";
                    if (oldGridSize < newGridSize) {
                        MemoryCache config = loader.getMemoryCache();
                        if (config == null) {
                            throw new IllegalStateException("ImageLoader must be init with configuration before using");
                        }
                        config.clear();
                        DiskCache config2 = loader.getDiskCache();
                        if (config2 == null) {
                            throw new IllegalStateException("ImageLoader must be init with configuration before using");
                        }
                        File[] listFiles = config2.getDirectory().listFiles();
                        if (listFiles != null) {
                            for (File cached : listFiles) {
                                cached.delete();
                            }
                        }
                    }
                    if (!this.listStyle) {
                        this.gridView.setColumnWidth(GRID_SIZES[this.gridSizeIndex]);
                    }
                }
                boolean oldHide = this.hideSystemFiles;
                this.hideSystemFiles = this.prefs.getBoolean("hide_system_files", oldHide);
                // extra_refresh rescans volumes and returns to the empty location. Otherwise only
                // what changed is redrawn, and toggling hidden files lists the tree and the
                // current folder again.
                boolean booleanExtra = intent != null ? intent.getBooleanExtra("extra_refresh", false) : false;
                if (booleanExtra) {
                    loadStorageVolumes();
                    navigateTo(new NavLocation(), true);
                } else {
                    if (oldGridSize != this.gridSizeIndex && !this.listStyle) {
                        this.fileGridAdapter.notifyDataSetChanged();
                    }
                    if (this.hideSystemFiles ^ oldHide) {
                        refreshAdapterAndScroll();
                        reloadCurrent(null, false);
                    }
                }
                if (intent != null) {
                    String stringExtra2 = intent.getStringExtra("extra_action");
                    if (!TextUtils.isEmpty(stringExtra2)) {
                        switch (stringExtra2) {
                            // Search history lives in the history table of FileSearchHistoryDB;
                            // the suggestions and the search view are reset with it.
                            case "clear_search_history": {
                                SQLiteDatabase writableDatabase = this.searchHistoryHelper.getWritableDatabase();
                                writableDatabase.execSQL("DELETE FROM history");
                                writableDatabase.close();
                                this.searchSuggestions.clear();
                                SearchView popup = this.searchPopup;
                                if (popup != null) {
                                    popup.setIconified(true);
                                    this.searchPopup.setIconified(true);
                                }
                                Toast.makeText(this, 2131821009, 0).show();
                                return;
                            }
                            // Both caches are emptied directly, then CacheCleaner threads clear
                            // the disk-cache folder and the app cache directory; only the second
                            // thread gets uiHandler.
                            case "clear_cache": {
                                showProgress(0, true);
                                MemoryCache config3 = loader.getMemoryCache();
                                if (config3 == null) {
                                    throw new IllegalStateException("ImageLoader must be init with configuration before using");
                                }
                                config3.clear();
                                DiskCache config4 = loader.getDiskCache();
                                if (config4 == null) {
                                    throw new IllegalStateException("ImageLoader must be init with configuration before using");
                                }
                                File[] listFiles2 = config4.getDirectory().listFiles();
                                if (listFiles2 != null) {
                                    for (File cached : listFiles2) {
                                        cached.delete();
                                    }
                                }
                                new CacheCleaner(loader.getDiskCache().getDirectory(), 0L, null).start();
                                new CacheCleaner(getCacheDir(), 0L, activityHandler).start();
                                return;
                            }
                            case "dropbox_logout":
                                new DropboxLogoutTask(activityHandler).start();
                                return;
                            // Each logout refreshes roots with 702. If the screen was showing that
                            // service and no full refresh happened, it moves to the first root on
                            // drawer layouts, or otherwise to the empty location.
                            case "box_logout":
                                BoxApi.logout();
                                this.boxLoggedIn = false;
                                refreshCloudEntries(702);
                                if (!booleanExtra && this.currentLocation.type == 2) {
                                    if (this.drawerLayout != null && !this.entryItems.isEmpty()) {
                                        navigateToItem(((StorageRoot) this.entryItems.get(0)).entry, true);
                                        return;
                                    }
                                    navigateTo(new NavLocation(), true);
                                    return;
                                }
                                break;
                            case "one_drive_login":
                                activityHandler.post(new MainActivityTask(this, 2));
                                return;
                            case "one_drive_logout":
                                OneDriveManager.logout2();
                                this.oneDriveLoggedIn = false;
                                refreshCloudEntries(702);
                                if (!booleanExtra && this.currentLocation.type == 5) {
                                    if (this.drawerLayout != null && !this.entryItems.isEmpty()) {
                                        navigateToItem(((StorageRoot) this.entryItems.get(0)).entry, true);
                                        return;
                                    }
                                    navigateTo(new NavLocation(), true);
                                    return;
                                }
                                break;
                            case "box_login":
                                BoxApi.login(this, activityHandler);
                                return;
                            case "dropbox_login":
                                Auth.startOAuth2Authentication(this, "");
                                return;
                            // Drive sign-in needs Play services. Without a chosen account it opens
                            // the account picker, first requesting GET_ACCOUNTS (2426) if needed;
                            // that grant continues in onRequestPermissionsResult.
                            case "google_drive_login":
                                if (checkPlayServices()) {
                                    String selectedAccountName;
                                    synchronized (DriveHelper.driveLock) {
                                        selectedAccountName = DriveHelper.credential.getSelectedAccountName();
                                    }
                                    if (TextUtils.isEmpty(selectedAccountName)) {
                                        if (ContextCompat.checkSelfPermission(this, "android.permission.GET_ACCOUNTS") == 0) {
                                            DriveHelper.chooseAccount(this);
                                            return;
                                        }
                                        ActivityCompat.requestPermissions(this, new String[]{"android.permission.GET_ACCOUNTS"}, 2426);
                                        return;
                                    }
                                    this.googleDriveLoggedIn = true;
                                    refreshCloudEntries(702);
                                    return;
                                }
                                break;
                            case "google_drive_logout":
                                DriveHelper.signOut();
                                this.googleDriveLoggedIn = false;
                                refreshCloudEntries(702);
                                if (!booleanExtra && this.currentLocation.type == 4) {
                                    if (this.drawerLayout != null && !this.entryItems.isEmpty()) {
                                        navigateToItem(((StorageRoot) this.entryItems.get(0)).entry, true);
                                        return;
                                    }
                                    navigateTo(new NavLocation(), true);
                                    return;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } else if (i == 1943) {
            // Anything but OK from the Play services error dialog triggers a new check, which can
            // show the dialog again.
            if (i2 != -1) {
                checkPlayServices();
            }
        } else if (i == 2425) {
            loadStorageVolumes();
        } else if (i == 1890) {
            // Once StoragePermissionActivity agrees, the system tree picker opens. Flags 195 are
            // FLAG_GRANT_READ_URI_PERMISSION, FLAG_GRANT_WRITE_URI_PERMISSION,
            // FLAG_GRANT_PERSISTABLE_URI_PERMISSION and FLAG_GRANT_PREFIX_URI_PERMISSION (1 + 2 +
            // 64 + 128).
            if (i2 == -1) {
                Intent treeIntent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                treeIntent.addFlags(195);
                startActivityForResult(treeIntent, 1891);
            }
        } else if (i == 1891) {
            if (i2 == -1) {
                ContentResolver contentResolver = getContentResolver();
                Uri data = intent.getData();
                // Only the read and write bits (mask 3) may be passed to
                // takePersistableUriPermission.
                int flags = intent.getFlags() & 3;
                if (data != null) {
                    contentResolver.takePersistableUriPermission(data, flags);
                    ArrayList arrayList = this.pendingVolumePaths;
                    // Every persisted grant is matched again, so any local root that is not ready
                    // and whose path equals a granted tree switches to document access. Then the
                    // next pending volume is asked for.
                    List<UriPermission> persistedUriPermissions = getContentResolver().getPersistedUriPermissions();
                    for (int i3 = 0; i3 < persistedUriPermissions.size(); i3++) {
                        Uri uri = persistedUriPermissions.get(i3).getUri();
                        if (uri != null) {
                            String treePath = DocumentPaths.getTreePath(this, uri);
                            if (treePath != null) {
                                ArrayList items = this.entryItems;
                                int size = items.size();
                                for (int j = 0; j < size; j++) {
                                    StorageRoot fileListItem = (StorageRoot) items.get(j);
                                    FileItem root = fileListItem.entry;
                                    if (root.type == 0 && !fileListItem.selected && !TextUtils.isEmpty(treePath)
                                            && treePath.equals(fileListItem.entry.path)) {
                                        root.segments = new DocumentNode[]{DocumentNode.fromTreeUri(this, uri)};
                                        root.type = 1;
                                        fileListItem.selected = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (!arrayList.isEmpty() && new Intent("android.intent.action.OPEN_DOCUMENT_TREE")
                            .resolveActivity(getPackageManager()) != null) {
                        String str = (String) arrayList.get(0);
                        arrayList.remove(str);
                        Intent intent2 = new Intent(this, StoragePermissionActivity.class);
                        intent2.putExtra("extra_volume", str);
                        startActivityForResult(intent2, 1890);
                    }
                }
            }
        } else if (i == 1945) {
            // authAccount names the chosen Google account; a missing name or a cancelled picker
            // signs Drive out.
            if (i2 == -1 && intent != null && intent.getExtras() != null) {
                String stringExtra = intent.getStringExtra("authAccount");
                if (stringExtra != null) {
                    DriveHelper.setAccountName(stringExtra);
                    refreshCloudEntries(702);
                    return;
                }
                DriveHelper.signOut();
                return;
            }
            DriveHelper.signOut();
        } else if (i == 1946 && i2 != -1) {
            DriveHelper.signOut();
        }
    }

    /**
     * Back closes, in order, an open drawer, an expanded search view, and search-results mode
     * (listing the folder again unfiltered). Only then does it walk navHistory, and with empty
     * history it finishes as usual.
     */
    @Override
    public final void onBackPressed() {
        DrawerLayout drawer = this.drawerLayout;
        if (drawer != null) {
            if (drawer.isDrawerOpen(8388611)) {
                this.drawerLayout.closeDrawers();
                return;
            }
        }
        SearchView popup = this.searchPopup;
        if (popup != null && !popup.isIconified()) {
            // The first setIconified(true) clears any query text and the second collapses the
            // view.
            this.searchPopup.setIconified(true);
            this.searchPopup.setIconified(true);
            return;
        }
        if (this.uiMode == 302) {
            this.uiMode = 301;
            onPrepareOptionsMenu(this.optionsMenu);
            reloadCurrent(null, false);
            return;
        }
        ArrayList history = this.navHistory;
        if (history.isEmpty()) {
            super.onBackPressed();
            return;
        }
        // Pops entries until one can be opened. Entries equal to the current location are dropped,
        // local ones must be the empty location or an existing directory, and cloud ones need the
        // device online and that service signed in. With history [A, B, current], current is
        // dropped and B opened if it still exists, leaving [A].
        while (!history.isEmpty()) {
            int last = history.size() - 1;
            NavLocation navLocation = (NavLocation) history.get(last);
            history.remove(last);
            if (navLocation.isSameAs(this.currentLocation)) {
                continue;
            }
            int type = navLocation.type;
            if (type < 2) {
                if (NavLocation.isEmpty(navLocation)) {
                    navigateTo(navLocation, false);
                } else {
                    File file = new File(navLocation.path);
                    if (!file.exists() || !file.isDirectory()) {
                        continue;
                    }
                    navigateTo(navLocation, false);
                }
            } else {
                if (!this.cloudReady || (!this.boxLoggedIn || type != 2) && (!this.dropboxLoggedIn || type != 3)
                        && (!this.googleDriveLoggedIn || type != 4) && (!this.oneDriveLoggedIn || type != 5)) {
                    continue;
                }
                navigateTo(navLocation, false);
            }
            break;
        }
        // The toast reports that history is exhausted, even when its last entry was just used.
        if (history.isEmpty()) {
            Toast.makeText(this, 2131820587, 0).show();
        }
    }

    /**
     * Handles configuration changes in place. The ad view and its delayed show are detached and
     * the popups closed. setupLayout then rebuilds the layout, the tree adapter and listener are
     * rebound to the new list view, and postConfigRefresh runs 100 ms later.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ListRefreshTask adTask = this.adDelayedShow;
        Handler handler = this.uiHandler;
        if (this.adsEnabled) {
            this.adContainer.removeView(this.adView);
            handler.removeCallbacks(adTask);
        }
        // Compared before setupLayout updates landscapeMode, so widthChanged is set only when the
        // orientation really flipped.
        if (getResources().getConfiguration().orientation == 2 ^ this.landscapeMode) {
            this.widthChanged = true;
        }
        DropDownButton dropdown = this.pathDropdown;
        if (dropdown != null) {
            ListPopupWindow listPopup = dropdown.popup;
            if (listPopup != null) {
                listPopup.dismiss();
            }
        }
        SearchView popup = this.searchPopup;
        if (popup != null) {
            popup.setIconified(true);
            this.searchPopup.setIconified(true);
        }
        setupLayout();
        updateEmptyView();
        // On drawer layouts an empty location is replaced by the first root.
        if (NavLocation.isEmpty(this.currentLocation) && this.drawerLayout != null && !this.entryItems.isEmpty()) {
            FileItem root = ((StorageRoot) this.entryItems.get(0)).entry;
            navigateTo(root.hasPathIds() ? new NavLocation(root.type, root.pathParts, root.pathIds) : new NavLocation(root.type, root.path), true);
        }
        // setupLayout inflated a new list view, so it has no adapter yet.
        if (this.mainListView.getAdapter() == null) {
            this.mainListView.setAdapter(this.fileListAdapter);
        }
        this.mainListView.setOnItemClickListener(this.itemClickListener);
        refreshAdapterAndScroll();
        if (this.uiMode >= 304) {
            this.actionMode.invalidate();
        }
        handler.postDelayed(this.postConfigRefresh, 100L);
        if (this.adsEnabled && !Utils.isTablet && this.landscapeMode) {
            handler.postDelayed(adTask, 5000L);
        }
    }

    /**
     * Applies the theme and settings, sets up the image loader and cloud sessions, and builds the
     * layout. It then reads the launch intent for a start folder or a picker request, loads
     * storage roots, wires views and receivers, and navigates to the start location. Order
     * matters: text sizes and the promo arrays come before setupLayout, and the adapters and
     * actionBar before navigateTo.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        setTheme(Utils.getThemeMode() == 1 ? R.style.AppThemeLight : R.style.AppThemeDark);
        super.onCreate(bundle);
        Utils.isTablet = getResources().getBoolean(R.bool.is_tablet);
        loadTextSizes();
        ActivityHandler handler = this.uiHandler;
        this.premiumManager = new BillingManager(this, handler);
        this.premiumManager.initBillingClient();
        this.packageNames = getResources().getStringArray(R.array.promo_packages);
        this.inflater = getLayoutInflater();
        this.prefs = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), 0);
        this.fieldsDisplay = Integer.parseInt(this.prefs.getString("fields_display", String.valueOf(0)));
        this.listStyle = this.prefs.getBoolean("list_view_style", true);
        this.builtInPicViewer = this.prefs.getBoolean("build_in_pic_viewer", true);
        this.pdfThumbnail = this.prefs.getBoolean("pdf_thumbnail", true);
        this.hideSystemFiles = this.prefs.getBoolean("hide_system_files", true);
        this.overwritePaste = this.prefs.getBoolean("overwrite_paste_files", false);
        this.searchCurrentFolder = this.prefs.getBoolean("search_current_folder", false);
        String string = this.prefs.getString("grid_view_size", null);
        if (string == null) {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            int x = point.x;
            int y = point.y;
            // The default grid size is index 2 (256 px columns) when the shorter screen side is at
            // least 1080 px, else 1, so 1080 × 2340 gives 2 and 720 × 1280 gives 1. The choice is
            // saved for later launches.
            this.gridSizeIndex = x >= 1080 && y >= x || y >= 1080 && x >= y ? 2 : 1;
            SharedPreferences.Editor edit = this.prefs.edit();
            edit.putString("grid_view_size", String.valueOf(this.gridSizeIndex));
            edit.apply();
        } else {
            this.gridSizeIndex = Integer.parseInt(string);
        }
        int gridSize = this.gridSizeIndex;
        this.thumbSuffix = gridSize != 0 ? gridSize != 1 ? "_256" : "_128" : "_64";
        if (this.premiumManager.hasValidPurchase() || Utils.adFree) {
            this.adsEnabled = false;
        }
        // Thumbnails go through a custom decoder, stream provider and disk cache; denying multiple
        // sizes in memory keeps one cached bitmap per image.
        ThumbnailDecoder thumbnailDecoder = new ThumbnailDecoder(this, new SizeLimitedImageDecoder(10));
        ThumbnailStreamProvider thumbnailStreamProvider = new ThumbnailStreamProvider(this);
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
        configBuilder.denyCacheImageMultipleSizesInMemory();
        configBuilder.imageDecoder(thumbnailDecoder);
        configBuilder.imageDownloader(thumbnailStreamProvider);
        configBuilder.diskCache(new FileDiskCache(StorageUtils.getCacheDirectory(this), StorageUtils.getIndividualCacheDirectory(this), new HashCodeFileNameGenerator()));
        this.imageLoaderConfig = configBuilder.build();
        this.imageLoader.init(this.imageLoaderConfig);
        handler.postDelayed(this.delayedRefresh, 3000L);
        SharedPreferences preferences = this.prefs;
        // Cloud sessions are restored from preferences before roots are built, so the sign-in
        // flags are set: Box, a stored Dropbox token, Google Drive, and OneDrive when its login
        // flag is set.
        BoxApi.context = this;
        BoxApi.prefs = preferences;
        if (BoxApi.isLoggedIn()) {
            BoxApi.login(BoxApi.context, handler);
        }
        this.boxLoggedIn = BoxApi.isLoggedIn();
        SharedPreferences preferences1 = this.prefs;
        DropboxApi.prefs = preferences1;
        if (preferences1 != null) {
            String token = preferences1.getString("dbox_access_token_name", null);
            if (!TextUtils.isEmpty(token)) {
                DropboxApi.restoreClient(token);
            }
        }
        this.dropboxLoggedIn = DropboxApi.dropboxClient != null;
        DriveHelper.init(this, this.prefs);
        this.googleDriveLoggedIn = DriveHelper.isSignedIn(this);
        if ((OneDriveManager.prefs = this.prefs).getBoolean("one_drive_login", false)) {
            OneDriveManager.login(this, handler);
        }
        this.oneDriveLoggedIn = OneDriveManager.prefs.getBoolean("one_drive_login", false);
        this.fadeSlideAnimation = new AnimationSet(true);
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // Fades from opaque to clear while sliding down by its own height (type 1 is
        // Animation.RELATIVE_TO_SELF), over 3 s.
        Animation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 1.0f);
        alphaAnimation.setDuration(3000L);
        translateAnimation.setDuration(3000L);
        this.fadeSlideAnimation.addAnimation(alphaAnimation);
        this.fadeSlideAnimation.addAnimation(translateAnimation);
        TypedArray obtainTypedArray = getResources().obtainTypedArray(2130903040);
        this.promoIcons = new int[obtainTypedArray.length()];
        for (int i2 = 0; i2 < this.promoIcons.length; i2++) {
            this.promoIcons[i2] = obtainTypedArray.getResourceId(i2, 0);
        }
        obtainTypedArray.recycle();
        setupLayout();
        getWindow().getDecorView().getRootView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ActivityLayoutListener(this, 0));
        NavLocation navLocation = new NavLocation();
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            this.launchUri = data;
            String uriString;
            if (data != null) {
                uriString = data.toString();
                if (uriString.startsWith("file://")) {
                    String substring = uriString.substring(7);
                    File file = new File(substring);
                    if (file.exists() && file.isDirectory()) {
                        navLocation.path = substring;
                    }
                }
            } else {
                uriString = null;
            }
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && (action.equals("android.intent.action.GET_CONTENT")
                    || action.equals("android.intent.action.PICK"))) {
                String type = intent.getType();
                if (TextUtils.isEmpty(type)) {
                    this.uiMode = 304;
                    if (!TextUtils.isEmpty(uriString) && uriString.startsWith("content://")
                            && "media".equals(this.launchUri.getAuthority())) {
                        if (uriString.contains("image")) {
                            this.mimeFilter = "image";
                        } else if (uriString.contains("video")) {
                            this.mimeFilter = "video";
                        } else if (uriString.contains("audio")) {
                            this.mimeFilter = "audio";
                        }
                    }
                } else {
                    String[] split = type.split("/");
                    String str = split[0];
                    String str2 = split.length > 1 ? split[1] : "*";
                    if (str.startsWith("*")) {
                        this.uiMode = 304;
                    } else if (!type.equals("vnd.android.document/directory") && !str.equals("vnd.android.cursor.dir")) {
                        this.uiMode = 304;
                        if (str2.startsWith("*")) {
                            this.mimeFilter = str;
                        } else {
                            this.mimeFilter = type;
                        }
                    } else {
                        this.uiMode = 305;
                        this.mimeFilter = "vnd.android.document/directory";
                    }
                }
            }
        }
        this.cloudReady = Utils.isOnline(this);
        loadStorageVolumes();
        updateEmptyView();
        this.fileListAdapter = new BrowserListAdapter(this, 0);
        this.mainListView.setAdapter(this.fileListAdapter);
        this.mainListView.setOnItemClickListener(this.itemClickListener);
        this.fileGridAdapter = new FileListAdapter(this);
        handleListStyle(true);
        setupViewModeToggles();
        this.actionBar = getActionBar();
        this.searchHistoryHelper = new HistoryDbHelper(this, "FileSearchHistoryDB", null, 1, 0);
        // One receiver gets media mount and removal broadcasts (file scheme only) as well as
        // connectivity changes.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
        intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        intentFilter.addAction("android.intent.action.MEDIA_REMOVED");
        intentFilter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
        intentFilter.addDataScheme("file");
        IntentFilter intentFilter2 = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        ConnectivityReceiver receiver = this.mediaReceiver;
        registerReceiver(receiver, intentFilter);
        registerReceiver(receiver, intentFilter2);
        navigateTo(navLocation, true);
        rebuildBreadcrumbs();
        if (this.adsEnabled && !Utils.isTablet && this.landscapeMode) {
            handler.postDelayed(this.adDelayedShow, 5000L);
        }
        // A stored PDF render failure turns PDF thumbnails off persistently and explains why in
        // dialog 417.
        if (this.pdfThumbnail && this.prefs.getString("pdf_render_failed", null) != null) {
            this.pdfThumbnail = false;
            SharedPreferences.Editor edit2 = this.prefs.edit();
            edit2.putBoolean("pdf_thumbnail", false);
            edit2.apply();
            showDialog(417);
        }
    }

    /**
     * Builds the numbered dialogs. Activity.showDialog calls this only the first time an id is
     * shown and reuses the result until it is removed, so dialogs that read displayItems,
     * selectedIndex or pendingName capture them at creation.
     */
    @Override
    public final Dialog onCreateDialog(int i, Bundle bundle) {
        String str = "";
        switch (i) {
            // Name dialog with an empty editor and the same label that 403 uses for folders.
            case 401: {
                View inflate = this.inflater.inflate(2131492937, null);
                this.nameEditor = (EditText) inflate.findViewById(2131296456);
                this.nameEditor.setText("");
                ((TextView) inflate.findViewById(2131296712)).setText(2131820763);
                this.nameDialog = new AlertDialog.Builder(this).setTitle(2131820705).setView(inflate).setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogActionListener(this, 10))
                        .setNegativeButton(android.R.string.cancel, new CloseButtonListener()).create();
                return this.nameDialog;
            }
            case 402:
                return new AlertDialog.Builder(this).setTitle(2131820702).setMessage(this.pendingName).setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new CloseButtonListener()).create();
            case 403: {
                View inflate2 = this.inflater.inflate(2131492937, null);
                this.nameEditor = (EditText) inflate2.findViewById(2131296456);
                // The selected entry's name is kept in pendingName and pre-filled, and the label
                // depends on whether the entry is a folder.
                String name = this.pendingName = ((FileItem) this.displayItems.get(this.selectedIndex)).name;
                this.nameEditor.setText(name, TextView.BufferType.EDITABLE);
                if (((FileItem) this.displayItems.get(this.selectedIndex)).isFolder) {
                    ((TextView) inflate2.findViewById(2131296712)).setText(2131820763);
                } else {
                    ((TextView) inflate2.findViewById(2131296712)).setText(2131820761);
                }
                this.nameDialog = new AlertDialog.Builder(this).setTitle(2131821000).setView(inflate2).setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogActionListener(this, 3))
                        .setNegativeButton(android.R.string.cancel, new CloseButtonListener()).create();
                return this.nameDialog;
            }
            case 404: {
                View inflate3 = this.inflater.inflate(2131492937, null);
                this.nameEditor = (EditText) inflate3.findViewById(2131296456);
                // The zip name defaults to the single selected item's name, or for several items
                // to the current folder's name. .zip is added unless already present in any case,
                // so Photos becomes Photos.zip and a.ZIP stays.
                if (this.selectedCount == 1) {
                    this.pendingName = ((FileItem) this.displayItems.get(this.selectedIndex)).name;
                } else {
                    this.pendingName = this.currentLocation.getName();
                }
                if (!this.pendingName.toLowerCase(Locale.getDefault()).endsWith(".zip")) {
                    this.pendingName = this.pendingName + ".zip";
                }
                this.nameEditor.setText(this.pendingName, TextView.BufferType.EDITABLE);
                ((TextView) inflate3.findViewById(2131296712)).setText(2131820761);
                this.nameDialog = new AlertDialog.Builder(this).setTitle(2131820761).setView(inflate3)
                        .setPositiveButton(android.R.string.ok, new DialogActionListener(this, 4))
                        .setNegativeButton(android.R.string.cancel, new CloseButtonListener()).create();
                return this.nameDialog;
            }
            case 405: {
                AlertDialog create = new AlertDialog.Builder(this).setTitle(Utils.getName(this.selectedLocation.path))
                        .setMessage(this.pendingName)
                        .setPositiveButton(2131821093, new DialogActionListener(this, 5))
                        .setNegativeButton(android.R.string.cancel, new CloseButtonListener()).create();
                create.create(); // the buttons exist only once the dialog is created
                View button = create.getButton(-1);
                // OK stays disabled while there is no message text.
                if (this.pendingName.equals("")) {
                    button.setEnabled(false);
                }
                return create;
            }
            case 406: {
                View inflate4 = this.inflater.inflate(2131492935, null);
                View findViewById = inflate4.findViewById(2131296435);
                View findViewById2 = inflate4.findViewById(2131296434);
                View findViewById3 = inflate4.findViewById(2131296427);
                this.dialogPathView = (TextView) inflate4.findViewById(2131296433);
                // On tablets both panes are half the long screen side wide, and the first is a
                // third of the short side tall, so 2560 × 1600 in landscape gives 1280 × 533.
                if (Utils.isTablet) {
                    boolean landscape = this.landscapeMode;
                    int longSide = landscape ? Utils.screenWidth : Utils.screenHeight;
                    int shortSide = landscape ? Utils.screenHeight : Utils.screenWidth;
                    int half = longSide / 2;
                    findViewById.setLayoutParams(new LinearLayout.LayoutParams(half, shortSide / 3));
                    findViewById2.setLayoutParams(new LinearLayout.LayoutParams(half, -1));
                } else {
                    ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams.setMargins(10, 10, 10, 10);
                    findViewById.setLayoutParams(layoutParams);
                    findViewById2.setLayoutParams(layoutParams);
                }
                findViewById3.setOnClickListener(new ViewActionListener(this, 0));
                this.dialogPathView.setText(this.currentLocation.path);
                this.dialogListView = (ListView) inflate4.findViewById(2131296432);
                // The dialog browses with the same root-tree adapter and click listener as the
                // main list; dialogMode makes navigateTo skip history and update the path label.
                this.dialogListView.setAdapter(this.fileListAdapter);
                this.dialogListView.setOnItemClickListener(this.itemClickListener);
                this.dialogMode = true;
                this.previewDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.extract_to, Utils.getName(this.selectedLocation.path)))
                        .setView(inflate4).setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogActionListener(this, 11))
                        .setNegativeButton(android.R.string.cancel, new CloseButtonListener()).create();
                return this.previewDialog;
            }
            case 407:
                return new AlertDialog.Builder(this).setTitle(2131821096).setMessage(this.pendingName).setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new CloseButtonListener()).create();
            case 408: {
                FileItem entry = (FileItem) this.displayItems.get(this.selectedIndex);
                int titleId = entry.isFolder ? R.string.folder_details : R.string.file_details;
                this.previewView = this.inflater.inflate(2131492936, null);
                String str2 = entry.path;
                String str3 = entry.mimeType;
                boolean isDirectory = entry.isFolder;
                // Every slot is cleared, then the name and modified date are filled; a negative
                // date leaves slot 4 empty.
                fillDetailField(-1, -1, null, -1L);
                setDetail(0, entry.name);
                long modified = entry.dateModified;
                setDetail(4, modified >= 0L ? this.dateFormats[this.dateFormatIndex].format(new Date(modified)) : str);
                if (entry.type < 2) {
                    File file = new File(str2);
                    boolean canRead;
                    boolean canWrite;
                    // Local entries use File permissions. Document entries need a read grant and a
                    // readable MIME type for R, and the last DocumentNode's canWrite for W. Slot 3
                    // shows D, R and W or a dash for each, so a readable file without write access
                    // reads -R-.
                    if (entry.type == 0) {
                        canRead = file.canRead();
                        canWrite = file.canWrite();
                    } else {
                        DocumentNode[] documentNodeArr = entry.segments;
                        if (documentNodeArr != null && documentNodeArr.length > 0) {
                            DocumentNode node = documentNodeArr[documentNodeArr.length - 1];
                            Activity context = node.activity;
                            Uri uri = node.uri;
                            canRead = context.checkCallingOrSelfUriPermission(uri, 1) == 0
                                    && !TextUtils.isEmpty(DocumentPaths.queryString(context, uri, "mime_type"));
                            canWrite = node.canWrite();
                        } else {
                            canWrite = false;
                            canRead = false;
                        }
                    }
                    setDetail(3, getString(2131820836, new StringBuilder().append(isDirectory ? "D" : "-")
                            .append(canRead ? "R" : "-").append(canWrite ? "W" : "-").toString()));
                    // Free space is read from the filesystem of the current folder as available
                    // blocks times block size.
                    StatFs statFs = new StatFs(this.currentLocation.path);
                    long availableBlocksLong = statFs.getAvailableBlocksLong();
                    fillDetailField(5, -1, null, statFs.getBlockSizeLong() * availableBlocksLong);
                } else {
                    // Cloud entries get fixed texts for permissions and free space, and their link
                    // in slot 6.
                    fillDetailField(3, 2131820835, getString(2131820774), -1L);
                    setDetail(5, getString(2131820832, getString(2131820774)));
                    setDetail(6, entry.link);
                }
                if (isDirectory) {
                    fillDetailField(1, 0, null, 0L);
                } else {
                    fillDetailField(1, -1, null, entry.size);
                    setDetail(2, str3);
                    // An EXIF summary is read only for local or document JPEG files; a read error
                    // leaves slot 7 empty.
                    if (entry.type < 2 && (str3.equals("image/jpeg") || str3.equals("image/pjpeg"))) {
                        String exifDate;
                        try {
                            exifDate = Utils.buildExifSummary(this, new android.media.ExifInterface(str2));
                        } catch (IOException e) {
                            e.printStackTrace();
                            exifDate = null;
                        }
                        setDetail(7, exifDate);
                    }
                }
                // Folders and cloud entries get their remaining details from InfoCollectorThread,
                // which is given uiHandler.
                if (isDirectory || entry.type >= 2) {
                    this.infoTask = new InfoCollectorThread(this, entry, this.uiHandler);
                    this.infoTask.start();
                }
                updateDetailViews(-1);
                return new AlertDialog.Builder(this).setTitle(titleId).setView(this.previewView)
                        .setPositiveButton(android.R.string.ok, null).create();
            }
            case 409: {
                // A single selection names the item; otherwise the title uses counts in the same
                // three cases as updateSelectionTitle.
                int count = this.selectedCount;
                String title;
                if (count == 1) {
                    title = getString(R.string.delete_confirm_one, ((FileItem) this.displayItems.get(this.selectedIndex)).name);
                } else {
                    int checked = this.checkedCount;
                    title = checked == 0 ? getString(2131820708, Integer.valueOf(count))
                            : checked == count ? getString(2131820710, Integer.valueOf(checked))
                            : getString(2131820709, Integer.valueOf(count - checked), Integer.valueOf(this.checkedCount));
                }
                return new AlertDialog.Builder(this).setTitle(title)
                        .setPositiveButton(android.R.string.ok, new DialogActionListener(this, 12))
                        .setNegativeButton(android.R.string.cancel, new CloseButtonListener()).create();
            }
            case 410:
                return new AlertDialog.Builder(this).setTitle(2131820721).setMessage(getString(2131820720, this.errorMessage))
                        .setPositiveButton(android.R.string.ok, new DialogActionListener(this, 13))
                        .setNegativeButton(android.R.string.cancel, new DialogActionListener(this, 14)).create();
            case 411: {
                View inflate5 = this.inflater.inflate(2131492933, null);
                View findViewById4 = inflate5.findViewById(2131296430);
                View findViewById5 = inflate5.findViewById(2131296429);
                View findViewById6 = inflate5.findViewById(2131296428);
                View findViewById7 = inflate5.findViewById(2131296431);
                AlertDialog create2 = new AlertDialog.Builder(this).setTitle(2131820988).setView(inflate5).create();
                findViewById4.setOnClickListener(new OpenFileClickListener(this, create2, "text/plain", this.launchUri, 0));
                findViewById5.setOnClickListener(new OpenFileClickListener(this, create2, "image/*", this.launchUri, 0));
                findViewById6.setOnClickListener(new OpenFileClickListener(this, create2, "audio/*", this.launchUri, 0));
                findViewById7.setOnClickListener(new OpenFileClickListener(this, create2, "video/*", this.launchUri, 0));
                return create2;
            }
            case 412: {
                View view = View.inflate(this, 2131492932, null);
                CheckBox checkBox = (CheckBox) view.findViewById(2131296388);
                checkBox.setText(getString(2131820671));
                return new AlertDialog.Builder(this).setTitle(2131820667).setMessage(2131821089).setView(view)
                        .setCancelable(false).setPositiveButton(android.R.string.ok, new WarningClickListener(this, checkBox, 0))
                        .setNegativeButton(android.R.string.cancel, new CloseButtonListener()).create();
            }
            case 413:
                // Play services' own resolution dialog, which reports back with request 1943.
                return GoogleApiAvailability.getInstance().getErrorDialog(this, bundle.getInt("play_service_result"), 1943);
            case 414:
                return new AlertDialog.Builder(this).setTitle(2131821016).setItems(this.dialogChoices, new DialogActionListener(this, 0))
                        .setPositiveButton(android.R.string.ok, new CloseButtonListener()).create();
            case 415: {
                AlertDialog.Builder title = new AlertDialog.Builder(this).setTitle(2131820583);
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(1);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                linearLayout.setGravity(17);
                TextView textView = new TextView(this, null, android.R.attr.textAppearanceLarge);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
                layoutParams2.setMargins(0, 20, 0, 0);
                layoutParams2.gravity = 1;
                textView.setTextSize(2, 24.0f);
                textView.setGravity(17);
                textView.setLayoutParams(layoutParams2);
                // The about text is built in code; the version name comes from the package
                // manager, with a fixed decoded string appended instead when the package cannot be
                // found.
                String appTitle = decode("") + " ";
                try {
                    appTitle = appTitle + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException unused2) {
                    appTitle = new StringBuilder(appTitle).append(decode("")).toString();
                }
                textView.setText(appTitle);
                linearLayout.addView(textView);
                TextView textView2 = new TextView(this, null, android.R.attr.textAppearanceMedium);
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
                layoutParams3.setMargins(0, 10, 0, 20);
                layoutParams3.gravity = 1;
                textView2.setGravity(17);
                textView2.setLayoutParams(layoutParams3);
                textView2.setText(decode(""));
                Linkify.addLinks(textView2, 15);
                linearLayout.addView(textView2);
                ImageView imageView = new ImageView(this);
                FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(-2, -2, 17);
                imageView.setImageResource(2131231008);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setLayoutParams(layoutParams4);
                linearLayout.addView(imageView);
                if (this.adsEnabled) {
                    Button button = new Button(this);
                    button.setText(2131820765);
                    LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-2, -2);
                    layoutParams5.setMargins(0, 20, 0, 10);
                    layoutParams5.gravity = 1;
                    button.setGravity(17);
                    button.setLayoutParams(layoutParams5);
                    button.setOnClickListener(new ViewActionListener(this, 2));
                    linearLayout.addView(button);
                }
                TextView textView3 = new TextView(this);
                String link = "<a href=\"" + decode("") + "\">" + getString(2131820999) + "</a>";
                LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-2, -2);
                layoutParams6.setMargins(0, 10, 0, 0);
                layoutParams6.gravity = 1;
                textView3.setGravity(17);
                textView3.setLayoutParams(layoutParams6);
                textView3.setText(Html.fromHtml(link));
                textView3.setMovementMethod(LinkMovementMethod.getInstance());
                linearLayout.addView(textView3);
                // The year is computed once, cached in currentYear and substituted for %d in the
                // notice text.
                if (this.currentYear == 0) {
                    Calendar instance = Calendar.getInstance();
                    instance.setTime(DateConstants.cutoffDate);
                    this.currentYear = instance.get(1);
                }
                TextView textView4 = new TextView(this, null, android.R.attr.textAppearanceSmall);
                LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(-2, -2);
                layoutParams7.setMargins(0, 10, 0, 20);
                layoutParams7.gravity = 1;
                textView4.setGravity(17);
                textView4.setLayoutParams(layoutParams7);
                int year = this.currentYear;
                textView4.setText(decode("").replace("%d", Integer.toString(year)));
                linearLayout.addView(textView4);
                ScrollView scrollView = new ScrollView(this);
                scrollView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                scrollView.setForegroundGravity(17);
                scrollView.addView(linearLayout);
                return title.setView(scrollView).create();
            }
            case 416:
                return new AlertDialog.Builder(this).setTitle(2131820894)
                        .setAdapter(new BrowserListAdapter(this, 1), new DialogActionListener(this, 1))
                        .setNegativeButton(android.R.string.cancel, new CloseButtonListener()).create();
            // Shows the file name stored in pdf_render_failed.
            case 417: {
                String string = this.prefs.getString("pdf_render_failed", null);
                return new AlertDialog.Builder(this).setTitle(2131820995).setMessage(getString(2131820996, string))
                        .setCancelable(false).setPositiveButton(android.R.string.ok, new DialogActionListener(this, 2)).create();
            }
            default:
                return null;
        }
    }

    /**
     * Inflates the menu and turns the search action view into a SearchDropdownPopup that shares
     * the searchSuggestions list; onQueryTextChange refills that list and asks the popup to
     * redraw.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131623936, menu);
        this.optionsMenu = menu;
        SearchDropdownPopup actionView = (SearchDropdownPopup) menu.findItem(2131296593).getActionView();
        this.searchPopup = actionView;
        if (actionView != null) {
            actionView.setOnQueryTextListener(this);
            SearchDropdownPopup popup = this.searchPopup;
            ArrayList suggestions = this.searchSuggestions;
            ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, suggestions);
            SearchCallback callback = new SearchCallback(this, 9);
            popup.items = suggestions;
            popup.adapter = adapter;
            popup.callback = callback;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stops every background worker by setting its stop flag, dismisses open dialogs, unregisters
     * the media and connectivity receiver and destroys the ad.
     */
    @Override
    public final void onDestroy() {
        LocalHttpServer task = this.httpServer;
        if (task != null) {
            task.stop();
            this.httpServer = null;
        }
        if (this.localScanTask != null) {
            this.localScanTask.stopped = true;
            this.localScanTask = null;
        }
        if (this.documentScanTask != null) {
            this.documentScanTask.stopped = true;
            this.documentScanTask = null;
        }
        if (this.boxLoadTask != null) {
            this.boxLoadTask.aborted = true;
            this.boxLoadTask = null;
        }
        if (this.dropboxLoadTask != null) {
            this.dropboxLoadTask.aborted = true;
            this.dropboxLoadTask = null;
        }
        if (this.driveLoadTask != null) {
            this.driveLoadTask.cancelled = true;
            this.driveLoadTask = null;
        }
        if (this.oneDriveTask != null) {
            this.oneDriveTask.failed = true;
            this.oneDriveTask = null;
        }
        if (this.zipTask != null) {
            this.zipTask.cancelled = true;
            this.zipTask = null;
        }
        if (this.unzipTask != null) {
            this.unzipTask.cancelled = true;
            this.unzipTask = null;
        }
        if (this.pasteTask != null) {
            this.pasteTask.cancelled = true;
            this.pasteTask = null;
        }
        if (this.searchListTask != null) {
            this.searchListTask.cancelled = true;
            this.searchListTask = null;
        }
        if (this.infoTask != null) {
            this.infoTask.cancelled = true;
            this.infoTask = null;
        }
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        if (this.nameDialog != null) {
            this.nameDialog.dismiss();
            this.nameDialog = null;
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        if (this.operationDialog != null) {
            this.operationDialog.dismiss();
            this.operationDialog = null;
        }
        if (this.previewDialog != null) {
            this.previewDialog.dismiss();
            this.previewDialog = null;
        }
        unregisterReceiver(this.mediaReceiver);
        AdView adView2 = this.adView;
        if (adView2 != null) {
            adView2.destroy();
        }
        // Box's static state is cleared only while it still points at this activity, so a newer
        // instance that took it over keeps its session.
        if (BoxApi.context == this) {
            BoxApi.context = null;
            BoxSession session = BoxApi.session;
            if (session != null) {
                session.setSessionAuthListener(null);
            }
            BoxApi.folderApi = null;
            BoxApi.fileApi = null;
            BoxApi.session = null;
            BoxConfig.APPLICATION_CONTEXT = null;
        }
        super.onDestroy();
    }

    /**
     * Handles menu and up-button actions; the search view is collapsed first whatever was chosen.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        SharedPreferences.Editor edit = this.prefs.edit();
        SearchView popup = this.searchPopup;
        if (popup != null) {
            popup.setIconified(true);
            this.searchPopup.setIconified(true);
        }
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            NavLocation navLocation = new NavLocation();
            NavLocation location = this.currentLocation;
            navLocation.type = location.type;
            // Up cuts the last path segment for local and document locations. Cloud paths do the
            // same but stop at /: /Docs/Work goes to /Docs and /Docs to /. At /, the target is the
            // empty location of type 0. Id locations drop their last segment and id, and with one
            // left the target is the empty location of type 0.
            if (location.type < 2) {
                String path = location.path;
                navLocation.path = path.substring(0, path.lastIndexOf("/"));
            } else if (location.ids == null) {
                if (location.path.equals("/")) {
                    navLocation.type = 0;
                } else {
                    String path = this.currentLocation.path;
                    navLocation.path = path.substring(0, Math.max(1, path.lastIndexOf("/")));
                }
            } else {
                String[] paths = location.segments;
                if (paths.length <= 1) {
                    navLocation.type = 0;
                } else {
                    navLocation.segments = Arrays.copyOf(paths, paths.length - 1);
                    String[] ids = this.currentLocation.ids;
                    navLocation.ids = Arrays.copyOf(ids, ids.length - 1);
                }
            }
            navigateTo(navLocation, true);
            return true;
        }
        if (itemId == 2131296590) {
            // Paste needs something queued and a ready destination root, and mode 503 into its own
            // source folder is refused. The FileCopier flags are 1 for mode 503 and 2 when
            // overwriting is allowed.
            if (this.clipboardMode != 501 && isPathReady(true)) {
                if (this.selectionSource.isSameAs(this.currentLocation) && this.clipboardMode == 503) {
                    Toast.makeText(this, 2131820734, 0).show();
                    return true;
                }
                int flags = (this.clipboardMode == 503 ? 1 : 0) | (this.overwritePaste ? 2 : 0);
                this.pasteTask = new FileCopier(this, this.selectedLocations, this.currentLocation, flags, this.uiHandler);
                this.pasteTask.start();
                // Progress dialog capped at selectedCount, with a cancel button handled by
                // DialogActionListener.
                ProgressView progressView = new ProgressView(this);
                this.operationDialog = progressView;
                progressView.style = 1;
                progressView.setMax(this.selectedCount);
                this.operationDialog.initialize();
                ProgressView dialog = this.operationDialog;
                dialog.format = "%1d/%2d " + getString(R.string.size_bytes);
                dialog.setDigits(2);
                if (this.clipboardMode == 502) {
                    this.operationDialog.setTitle(getString(2131820704));
                } else {
                    this.operationDialog.setTitle(getString(2131820905));
                }
                this.operationDialog.setMessage("");
                this.operationDialog.setCancelable(false);
                this.operationDialog.setButton(-2, getString(android.R.string.cancel), new DialogActionListener(this, 6));
                this.operationDialog.show();
                return true;
            }
        } else {
            if (itemId == 2131296591) {
                // Refresh rescans volumes, reopens the current location and re-adds bookmark
                // roots.
                loadStorageVolumes();
                openLocation(this.currentLocation, true);
                rebuildEntryList();
                return true;
            }
            if (itemId == 2131296589) {
                // Switching between list and grid saves the choice, swaps the visible view, lays
                // out the header again and redraws.
                this.listStyle = true;
                edit.putBoolean("list_view_style", true);
                edit.apply();
                onPrepareOptionsMenu(this.optionsMenu);
                handleListStyle(false);
                layoutColumns();
                this.fileGridAdapter.notifyDataSetChanged();
                return true;
            }
            if (itemId == 2131296588) {
                this.listStyle = false;
                edit.putBoolean("list_view_style", false);
                edit.apply();
                onPrepareOptionsMenu(this.optionsMenu);
                handleListStyle(false);
                layoutColumns();
                this.fileGridAdapter.notifyDataSetChanged();
                return true;
            }
            if (itemId != 2131296586) {
                if (itemId == 2131296585) {
                    showProgress(0, true);
                    // The bookmark is named after the last path button's label, and the loading
                    // dialog stays up while BookmarkSaver runs with the two MainActivityTask
                    // objects.
                    ViewGroup group = this.pathButtonsLayout;
                    new BookmarkSaver(this,
                            new BookmarkEntry(((Button) group.getChildAt(group.getChildCount() - 1)).getText().toString(),
                                    this.currentLocation),
                            new MainActivityTask(this, 0), new MainActivityTask(this, 1)).start();
                    return true;
                }
                if (itemId == 2131296594) {
                    Intent intent = new Intent(this, SettingsActivity.class);
                    intent.putExtra("box_login", this.boxLoggedIn);
                    intent.putExtra("dropbox_login", this.dropboxLoggedIn);
                    intent.putExtra("google_drive_login", this.googleDriveLoggedIn);
                    intent.putExtra("one_drive_login", this.oneDriveLoggedIn);
                    startActivityForResult(intent, 1893);
                    return true;
                }
                if (itemId == 2131296587) {
                    startActivityForResult(new Intent(this, BookmarkListActivity.class), 1912);
                    return true;
                }
                if (itemId == 2131296592) {
                    BillingManager manager = this.premiumManager;
                    if (manager.ready) {
                        manager.launchBillingFlow();
                        return true;
                    }
                    Toast.makeText(this, 2131820726, 1).show();
                    return true;
                }
                if (itemId == 2131296584) {
                    showDialog(415);
                    return true;
                }
                return super.onOptionsItemSelected(menuItem);
            }
            // Dialog 401 needs a current location on a ready root; it is shown first so
            // watchNameInput finds its OK button.
            if (!NavLocation.isEmpty(this.currentLocation) && isPathReady(true)) {
                showDialog(401);
                watchNameInput(this.nameEditor, 401, this.nameDialog, "");
            }
        }
        return true;
    }

    /**
     * Pauses thumbnail loading, cancels the bookmark loader (onResume starts a new one), drops the
     * pending delayed ad show and pauses the ad.
     */
    @Override
    public final void onPause() {
        this.imageLoader.pause();
        BookmarkLoader loader = this.bookmarkLoader;
        if (loader != null) {
            loader.cancelled = true;
            this.bookmarkLoader = null;
        }
        this.uiHandler.removeCallbacks(this.adDelayedShow);
        if (this.adsEnabled) {
            AdView view = this.adView;
            if (view != null) {
                view.pause();
            }
        }
        super.onPause();
    }

    /**
     * A new dismiss listener carrying the dialog id is attached each time a dialog is shown,
     * including reused ones.
     */
    @Override
    public final void onPrepareDialog(int i, Dialog dialog) {
        dialog.setOnDismissListener(new DialogDismissListener(this, i, 0));
    }

    /**
     * Also called directly after state changes in this class, not only by the system. Search shows
     * when searching in a folder and a location is open, or when searching everywhere and storage
     * roots exist. It never shows in search-results mode 302, which also hides several other
     * items.
     */
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(2131296592).setVisible(this.cloudReady && this.adsEnabled);
        menu.findItem(R.id.menu_about).setVisible(Utils.showAbout);
        menu.findItem(R.id.menu_search).setVisible((!this.searchCurrentFolder || !NavLocation.isEmpty(this.currentLocation))
                && (this.searchCurrentFolder || !this.noStorageRoots) && this.uiMode != 302);
        if (this.uiMode == 302) {
            menu.findItem(2131296589).setVisible(false);
            menu.findItem(2131296588).setVisible(false);
            menu.findItem(2131296591).setVisible(false);
            menu.findItem(2131296590).setVisible(false);
            menu.findItem(2131296586).setVisible(false);
        } else {
            menu.findItem(2131296589).setVisible(!this.listStyle);
            menu.findItem(2131296588).setVisible(this.listStyle);
            // Refresh, the 401 dialog item and bookmarking need a location; paste shows whenever
            // something is queued.
            if (NavLocation.isEmpty(this.currentLocation)) {
                menu.findItem(2131296591).setVisible(false);
                menu.findItem(2131296586).setVisible(false);
                menu.findItem(2131296585).setVisible(false);
            } else {
                menu.findItem(2131296591).setVisible(true);
                menu.findItem(2131296586).setVisible(true);
                menu.findItem(2131296585).setVisible(true);
            }
            menu.findItem(2131296590).setVisible(this.clipboardMode != 501);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Refills searchSuggestions from the history table, sorted alphabetically: all entries when
     * the text is empty, otherwise those containing it through SQL LIKE. The database is opened
     * and closed on every call.
     */
    @Override
    public final boolean onQueryTextChange(String str) {
        Cursor cursor;
        SQLiteDatabase writableDatabase = this.searchHistoryHelper.getWritableDatabase();
        if (TextUtils.isEmpty(str)) {
            cursor = writableDatabase.query("history", new String[]{"string"}, null, null, null, null, "string ASC");
        } else {
            String[] args = {"%" + str + "%"};
            cursor = writableDatabase.query("history", new String[]{"string"}, "string LIKE ?", args, null, null, "string ASC");
        }
        ArrayList suggestions = this.searchSuggestions;
        suggestions.clear();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                suggestions.add(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        writableDatabase.close();
        this.searchPopup.updatePopup();
        return true;
    }

    /**
     * Records the query in history, updating the time of an identical entry or inserting a new
     * one. It then either filters the current folder in place (mode 302) or searches all roots in
     * a FileSearchThread behind a cancellable progress dialog.
     */
    @Override
    public final boolean onQueryTextSubmit(String str) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("time", Long.valueOf(new Date().getTime()));
        SQLiteDatabase writableDatabase = this.searchHistoryHelper.getWritableDatabase();
        Cursor query = writableDatabase.query("history", new String[]{"_id"}, "string = ?", new String[]{str}, null,
                null, "string ASC");
        if (query.getCount() > 0) {
            query.moveToFirst();
            writableDatabase.update("history", contentValues, "_id=" + query.getInt(0), null);
        } else {
            contentValues.put("string", str);
            writableDatabase.insert("history", null, contentValues);
        }
        query.close();
        writableDatabase.close();
        if (this.searchCurrentFolder) {
            this.uiMode = 302;
            onPrepareOptionsMenu(this.optionsMenu);
            reloadCurrent(str, false);
        } else {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(getString(2131821012) + "\n" + getString(2131821014, Integer.valueOf(0)));
            this.progressDialog.setCancelable(false);
            this.progressDialog.setButton(-2, getString(android.R.string.cancel), new DialogActionListener(this, 7));
            this.progressDialog.show();
            this.searchListTask = new FileSearchThread(this.entryItems, str, this.uiHandler);
            this.searchListTask.start();
        }
        this.searchPopup.setIconified(true);
        this.searchPopup.setIconified(true);
        return true;
    }

    /**
     * A 2425 storage grant rescans volumes, reopens the location and re-adds bookmarks; a 2426
     * accounts grant continues Drive account selection.
     */
    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        if (i == 2425) {
            if (iArr.length > 0 && iArr[0] == 0) {
                loadStorageVolumes();
                openLocation(this.currentLocation, true);
                rebuildEntryList();
            }
        } else if (i == 2426 && iArr.length > 0 && iArr[0] == 0) {
            DriveHelper.chooseAccount(this);
        }
    }

    /**
     * Rebuilds the date formats so locale changes apply, restarts the bookmark loader and resumes
     * ads. Outside picker modes it also picks up a new Dropbox token and updates the cloud roots.
     */
    @Override
    public final void onResume() {
        Handler activityHandler = this.uiHandler;
        super.onResume();
        DateFormat[] formats = this.dateFormats;
        String savedToken = null;
        Arrays.fill(formats, null);
        formats[0] = DateFormat.getDateTimeInstance(3, 2);
        formats[1] = DateFormat.getDateTimeInstance(3, 3);
        this.imageLoader.resume();
        BookmarkLoader loader = this.bookmarkLoader;
        if (loader != null) {
            loader.cancelled = true;
            this.bookmarkLoader = null;
        }
        this.bookmarkLoader = new BookmarkLoader(this, activityHandler);
        this.bookmarkLoader.start();
        // Billing reconnects only while it is not ready and the device is online.
        if (!this.premiumManager.ready && Utils.isOnline(this)) {
            BillingManager manager = this.premiumManager;
            billing.PlayBillingClient client = manager.billingClient;
            if (client != null) {
                client.connect(manager.stateListener);
            }
        }
        if (this.adsEnabled) {
            this.adContainer.setVisibility(0);
            // Until an ad has loaded, the banner layout is shown, and on phones in landscape the
            // delayed ad show is scheduled; the ad request is retried when online.
            if (this.adView == null || !this.adLoaded) {
                this.adBannerLayout.setVisibility(0);
                if (!Utils.isTablet && this.landscapeMode) {
                    activityHandler.postDelayed(this.adDelayedShow, 5000L);
                }
            }
            AdView view = this.adView;
            if (view != null) {
                view.resume();
                if (!this.adLoaded && Utils.isOnline(this)) {
                    this.cloudReady = true;
                    this.adView.loadAd(this.adRequest);
                }
            }
        }
        // Picker modes start the picker action mode once and skip the cloud checks below.
        if (this.uiMode >= 304) {
            if (this.actionMode == null) {
                this.actionMode = startActionMode(this.pickerActionCallback);
                this.actionMode.invalidate();
            }
            return;
        }
        synchronized (DropboxApi.class) {
            SharedPreferences dropboxPrefs = DropboxApi.prefs;
            if (dropboxPrefs != null) {
                savedToken = dropboxPrefs.getString("dbox_access_token_name", null);
            }
        }
        // A Dropbox token from the sign-in flow that differs from the stored one is saved and
        // used. refreshCloudEntries then runs with 702 to show the new root, or with 703 to react
        // only to connectivity changes.
        String oAuth2Token = Auth.getOAuth2Token();
        boolean tokenChanged = oAuth2Token != null && !oAuth2Token.equals(savedToken);
        if (tokenChanged) {
            this.dropboxLoggedIn = true;
            DropboxApi.storeAccessToken(oAuth2Token);
            DropboxApi.restoreClient(oAuth2Token);
        }
        refreshCloudEntries(tokenChanged ? 702 : 703);
        DropboxApi.releaseClient(2);
        DriveHelper.releaseGeneration(3);
        OneDriveManager.releaseClient(3);
    }

    /**
     * With force_tv_mode stored, every start hands over to MainTvActivity.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (this.prefs.getBoolean("force_tv_mode", false)) {
            startActivity(new Intent(this, MainTvActivity.class));
            finish();
        }
    }

    /**
     * Gaining focus lays the header out again, since layoutColumns needs measured view widths.
     * Drawer layouts with no location open the first root; otherwise the list style redraws its
     * rows with the new widths.
     */
    @Override
    public final void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        if (z) {
            loadTextSizes();
            layoutColumns();
            updateEmptyView();
            if (NavLocation.isEmpty(this.currentLocation) && this.drawerLayout != null && !this.entryItems.isEmpty()) {
                FileItem root = ((StorageRoot) this.entryItems.get(0)).entry;
                navigateTo(root.hasPathIds() ? new NavLocation(root.type, root.pathParts, root.pathIds) : new NavLocation(root.type, root.path), true);
                return;
            }
            if (this.listStyle) {
                this.fileGridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens a location in the tree. It expands each folder from the root down to the target's
     * parent, starting a scan and returning wherever children are missing, and when z is true it
     * lists the target's children. A scan started here carries code 602 or 603, which
     * handleLoadResult turns into another call so the walk continues where it stopped.
     */
    public final void openLocation(NavLocation navLocation, boolean z) {
        if (NavLocation.isEmpty(navLocation)) {
            return;
        }
        ResolvedPath resolveLocation = resolveLocation(navLocation);
        if (resolveLocation == null) {
            return;
        }
        String[] names = resolveLocation.names;
        if (names == null || names.length == 0) {
            return;
        }
        FileItem entry = resolveLocation.root;
        int type = entry.type;
        // path starts as rootPath plus the first name, which is the root's own path.
        String path = resolveLocation.rootPath + (resolveLocation.rootPath.endsWith("/") ? "" : "/") + resolveLocation.names[0];
        if (resolveLocation.names.length > 1) {
            // The root must be expanded first; if its children have to be fetched, the walk stops
            // here until the scan's result resumes it.
            if (handleItemOpen(entry, z ? 603 : 602, false)) {
                return;
            }
            entry.expanded = true;
        }
        // Walk down to the parent of the target, expanding each level
        if (resolveLocation.names.length > 1) {
            if (resolveLocation.ids != null) {
                // Id paths walk from ids[1] to the second-to-last id, matching children by id.
                for (int i = 1; i < resolveLocation.ids.length - 1; i++) {
                    String id = resolveLocation.ids[i];
                    ArrayList children = entry.subfolders;
                    int size = children.size();
                    for (int j = 0; j < size; j++) {
                        FileItem child = (FileItem) children.get(j);
                        if (!id.equals(child.id)) {
                            continue;
                        }
                        if (isBrowsable(child) && !child.expanded) {
                            if (handleItemOpen(child, z ? 603 : 602, false)) {
                                return;
                            }
                            child.expanded = true;
                        }
                        entry = child;
                        break;
                    }
                }
            } else {
                // Each level appends the next name and finds the child with that path, lower-cased
                // for Dropbox (type 3). For target /storage/emulated/0/DCIM/Camera, the root
                // /storage/emulated/0 and then /storage/emulated/0/DCIM are expanded. The target
                // itself is handled below.
                for (int i = 1; i < resolveLocation.names.length - 1; i++) {
                    path = new StringBuilder(path).append(path.endsWith("/") ? "" : "/").append(resolveLocation.names[i]).toString();
                    if (type == 3) {
                        path = path.toLowerCase(Locale.getDefault());
                    }
                    ArrayList children = entry.subfolders;
                    int size = children.size();
                    for (int j = 0; j < size; j++) {
                        FileItem child = (FileItem) children.get(j);
                        String childPath = child.path;
                        if (type == 3) {
                            childPath = childPath.toLowerCase(Locale.getDefault());
                        }
                        if (!path.equals(childPath)) {
                            continue;
                        }
                        if (isBrowsable(child) && !child.expanded) {
                            if (handleItemOpen(child, z ? 603 : 602, false)) {
                                return;
                            }
                            child.expanded = true;
                        }
                        entry = child;
                        break;
                    }
                }
            }
        }
        // With z, a deeper target is found among its parent's subfolders by path (case-insensitive
        // for Dropbox) or by id, while a one-name location lists the root itself. A pending scan
        // returns early, and document locations remember their node.
        if (z) {
            if (resolveLocation.names.length > 1) {
                ArrayList children = entry.subfolders;
                int size = children.size();
                for (int j = 0; j < size; j++) {
                    FileItem child = (FileItem) children.get(j);
                    if (navLocation.ids == null) {
                        String target = navLocation.path;
                        String childPath = child.path;
                        if (type == 3 ? target.equalsIgnoreCase(childPath) : target.equals(childPath)) {
                            if (startCloudLoad(child, 603, false)) {
                                return;
                            }
                            if (navLocation.type == 1 && navLocation.node == null) {
                                navLocation.node = child.lastSegment();
                            }
                            this.childItems = child.children;
                            filterEntries(child.childCount, null);
                            break;
                        }
                    } else if (navLocation.getId().equals(child.id)) {
                        if (startCloudLoad(child, 603, false)) {
                            return;
                        }
                        this.childItems = child.children;
                        filterEntries(child.childCount, null);
                        break;
                    }
                }
            } else {
                if (startCloudLoad(entry, 603, false)) {
                    return;
                }
                if (navLocation.type == 1 && navLocation.node == null) {
                    navLocation.node = entry.lastSegment();
                }
                this.childItems = entry.children;
                filterEntries(entry.childCount, null);
            }
        }
        refreshAdapterAndScroll();
    }

    /**
     * Takes an entry and the code it was scanned with. 602 and 603 resume openLocation on the
     * current location, and only 603 also lists it. 604 shows the scanned folder's children as the
     * current listing. 605 and 606 refresh the tree, the current folder (606 forcing a rescan) and
     * the dropdown. Any other code expands a browsable entry and refreshes the tree.
     */
    public final void handleLoadResult(FileItem entry, int i) {
        switch (i) {
            case 602:
            case 603:
                openLocation(this.currentLocation, i == 603);
                return;
            case 604:
                refreshAdapterAndScroll();
                if (entry.type == 1) {
                    NavLocation location = this.currentLocation;
                    if (location.node == null) {
                        location.node = entry.lastSegment();
                    }
                }
                this.childItems = entry.children;
                filterEntries(entry.childCount, null);
                return;
            case 605:
                refreshAdapterAndScroll();
                reloadCurrent(null, false);
                rebuildBreadcrumbs();
                return;
            case 606:
                reloadCurrent(null, true);
                rebuildBreadcrumbs();
                return;
            default:
                if (isBrowsable(entry)) {
                    entry.expanded = true;
                }
                refreshAdapterAndScroll();
                return;
        }
    }

    /**
     * Finds the tree entry for a location by walking from its root: by ids when the root is
     * id-addressed, otherwise by building the path one name at a time. A single empty name means
     * the root itself, and a level with no subfolder list returns null. A level with no matching
     * child leaves the walk at the parent.
     */
    public final FileItem findEntry(NavLocation navLocation) {
        if (NavLocation.isEmpty(navLocation)) {
            return null;
        }
        ResolvedPath resolveLocation = resolveLocation(navLocation);
        if (resolveLocation == null) {
            return null;
        }
        String[] names = resolveLocation.names;
        if (names.length == 1 && names[0].equals("")) {
            return resolveLocation.root;
        }
        FileItem entry = resolveLocation.root;
        if (entry.hasPathIds()) {
            for (int i = 0; i < resolveLocation.ids.length; i++) {
                String id = resolveLocation.ids[i];
                ArrayList children = entry.subfolders;
                if (children == null) {
                    return null;
                }
                int size = children.size();
                for (int j = 0; j < size; j++) {
                    FileItem child = (FileItem) children.get(j);
                    if (id.equals(child.id)) {
                        entry = child;
                        break;
                    }
                }
            }
            return entry;
        }
        String path = resolveLocation.rootPath;
        // The first step rebuilds the root's own path, which no child has, so the walk stays at
        // the root. With rootPath /storage/emulated and names 0, DCIM, step one forms
        // /storage/emulated/0 and step two finds the child /storage/emulated/0/DCIM.
        for (int i = 0; i < resolveLocation.names.length; i++) {
            StringBuilder builder = new StringBuilder(path);
            String separator = "/";
            if (path.endsWith("/")) {
                separator = "";
            }
            path = builder.append(separator).append(resolveLocation.names[i]).toString();
            ArrayList children = entry.subfolders;
            if (children == null) {
                return null;
            }
            int size = children.size();
            for (int j = 0; j < size; j++) {
                FileItem child = (FileItem) children.get(j);
                if (path.equals(child.path)) {
                    entry = child;
                    break;
                }
            }
        }
        return entry;
    }

    /**
     * Matches a location to the first root in entryItems of the same type whose path is a string
     * prefix of it; id locations use / for this. It then splits the location into names relative
     * to the root's parent, and returns null for empty or unmatched locations.
     */
    public final ResolvedPath resolveLocation(NavLocation navLocation) {
        if (NavLocation.isEmpty(navLocation)) {
            return null;
        }
        int type = navLocation.type;
        String path = navLocation.ids == null ? navLocation.path : "/";
        int index = 0;
        FileItem root;
        String rootPath;
        while (true) {
            if (index >= this.entryItems.size()) {
                root = null;
                index = -1;
                rootPath = "";
                break;
            }
            int entryType = ((StorageRoot) this.entryItems.get(index)).entry.type;
            String entryPath = ((StorageRoot) this.entryItems.get(index)).entry.path;
            if (entryType == type && path.startsWith(entryPath)) {
                root = ((StorageRoot) this.entryItems.get(index)).entry;
                rootPath = Utils.getParent(entryPath);
                break;
            }
            index++;
        }
        if (index == -1) {
            return null;
        }
        ResolvedPath pathParts = new ResolvedPath();
        pathParts.root = root;
        pathParts.rootPath = rootPath.equals("") ? "/" : rootPath;
        if (navLocation.ids == null) {
            int length = rootPath.length();
            String[] split;
            // The names come from what follows rootPath and one separator. If Utils.getParent
            // gives /storage/emulated for root /storage/emulated/0, location
            // /storage/emulated/0/DCIM yields 0 and DCIM. A location no longer than rootPath
            // yields one empty name.
            if (path.length() > length) {
                split = path.substring(length + 1).split("/");
            } else {
                split = new String[]{""};
            }
            // Cloud paths other than / get an extra empty first name standing for the root.
            if (type >= 2 && !navLocation.path.equals("/")) {
                String[] withRoot = new String[split.length + 1];
                pathParts.names = withRoot;
                withRoot[0] = "";
                System.arraycopy(split, 0, withRoot, 1, split.length);
                return pathParts;
            }
            pathParts.names = split;
            return pathParts;
        }
        // Id locations copy their segments and ids, and the first name is blanked to stand for the
        // root.
        String[] paths = navLocation.segments;
        (pathParts.names = Arrays.copyOf(paths, paths.length))[0] = "";
        String[] ids = navLocation.ids;
        pathParts.ids = Arrays.copyOf(ids, ids.length);
        return pathParts;
    }

    /**
     * Exact type and path match, used for the cloud roots at /; -1 when absent.
     */
    public final int indexOfEntry(int i, String str) {
        for (int i2 = 0; i2 < this.entryItems.size(); i2++) {
            FileItem root = ((StorageRoot) this.entryItems.get(i2)).entry;
            if (i == root.type && str.equals(root.path)) {
                return i2;
            }
        }
        return -1;
    }

    /**
     * First root of the given type whose path is a string prefix of str, so a folder resolves to
     * the root containing it; null when none does.
     */
    public final StorageRoot findVolumeItem(int i, String str) {
        for (int i2 = 0; i2 < this.entryItems.size(); i2++) {
            StorageRoot fileListItem = (StorageRoot) this.entryItems.get(i2);
            FileItem root = fileListItem.entry;
            if (i == root.type && str.startsWith(root.path)) {
                return fileListItem;
            }
        }
        return null;
    }

    /**
     * Reads theme values: one attribute becomes textColor, and the medium and small text
     * appearances give text sizes in pixels that layoutColumns divides by scaledDensity to get sp.
     */
    public final void loadTextSizes() {
        int[] iArr = {android.R.attr.textSize};
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(2130968981, typedValue, true);
        this.textColor = typedValue.data;
        theme.resolveAttribute(android.R.attr.textAppearanceMedium, typedValue, true);
        TypedArray obtainStyledAttributes = obtainStyledAttributes(typedValue.data, iArr);
        this.mediumTextSize = obtainStyledAttributes.getDimensionPixelSize(0, 0);
        obtainStyledAttributes.recycle();
        theme.resolveAttribute(android.R.attr.textAppearanceSmall, typedValue, true);
        TypedArray obtainStyledAttributes2 = obtainStyledAttributes(typedValue.data, iArr);
        this.smallTextSize = obtainStyledAttributes2.getDimensionPixelSize(0, 0);
        obtainStyledAttributes2.recycle();
    }

    /**
     * Lists volumes from the ANDROID_STORAGE, EXTERNAL_STORAGE and SECONDARY_STORAGE environment
     * variables. The primary, from EXTERNAL_STORAGE or the platform default, and an optional
     * secondary come first. Then each other qualifying directory found by ls -l in the storage
     * parent is added. Returns no volumes when no primary can be listed or ls cannot start.
     */
    public final StorageVolumeInfo[] scanStorageEnv() {
        String androidStorage = System.getenv("ANDROID_STORAGE");
        String externalStorage = System.getenv("EXTERNAL_STORAGE");
        String secondaryStorage = System.getenv("SECONDARY_STORAGE");
        File primary;
        if (externalStorage == null) {
            primary = Environment.getExternalStorageDirectory();
        } else {
            primary = new File(externalStorage);
        }
        File secondary;
        if (secondaryStorage == null) {
            secondary = null;
        } else {
            secondary = new File(secondaryStorage);
        }
        if (primary == null || !isAccessibleDirectory(primary)) {
            primary = Environment.getExternalStorageDirectory();
            if (primary == null || !isAccessibleDirectory(primary)) {
                return new StorageVolumeInfo[0];
            }
        }
        ArrayList arrayList = new ArrayList();
        StorageVolumeInfo primaryVolume = new StorageVolumeInfo();
        primaryVolume.path = primary.getAbsolutePath();
        // The primary is labelled SD card and removable when the platform reports external storage
        // as removable, otherwise internal.
        primaryVolume.id = Environment.isExternalStorageRemovable() ? getString(R.string.root_sdcard) : getString(R.string.root_internal);
        primaryVolume.index = Environment.isExternalStorageRemovable() ? R.drawable.root_sdcard : R.drawable.root_internal;
        primaryVolume.selected = isWritableDirectory(primaryVolume.path);
        primaryVolume.enabled = Environment.isExternalStorageRemovable();
        arrayList.add(primaryVolume);
        if (secondary != null && isAccessibleDirectory(secondary)) {
            StorageVolumeInfo secondaryVolume = new StorageVolumeInfo();
            secondaryVolume.path = secondary.getAbsolutePath();
            secondaryVolume.id = getString(R.string.root_sdcard);
            secondaryVolume.index = R.drawable.root_sdcard;
            secondaryVolume.selected = isWritableDirectory(secondaryVolume.path);
            secondaryVolume.enabled = true;
            arrayList.add(secondaryVolume);
        }
        // Without ANDROID_STORAGE the folder to list is the parent of the two variables' common
        // prefix, or else the parent of the primary.
        if (TextUtils.isEmpty(androidStorage)) {
            if (!TextUtils.isEmpty(externalStorage) && !TextUtils.isEmpty(secondaryStorage)) {
                androidStorage = Utils.getParent(Utils.commonPrefix(externalStorage, secondaryStorage)) + "/";
            } else {
                androidStorage = Utils.getParent(primary.getAbsolutePath()) + "/";
            }
        }
        Process process;
        try {
            process = new ProcessBuilder().command("/system/bin/ls", "-l", androidStorage).redirectErrorStream(true).start();
        } catch (IOException e) {
            e.printStackTrace();
            return new StorageVolumeInfo[0];
        }
        String primaryName = Utils.getName(primary.getAbsolutePath());
        BufferedReader reader = null;
        InputStream inputStream = null;
        try {
            inputStream = process.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String readLine;
            lines:
            while ((readLine = reader.readLine()) != null) {
                String[] split = readLine.split(" ");
                int length = split.length;
                if (length <= 3) {
                    continue;
                }
                String name;
                String linkTarget;
                // A line ending in name -> target is a link; otherwise the last token is the name.
                if (split[length - 2].equals("->")) {
                    name = split[length - 3];
                    linkTarget = split[length - 1];
                } else {
                    name = split[length - 1];
                    linkTarget = null;
                }
                // Skipped: the primary itself, links onto the primary or secondary, and folders
                // whose path is contained in either. With primary /storage/emulated/0, the
                // candidate /storage/emulated is contained in it and dropped.
                if (name.equals(primaryName)) {
                    continue;
                }
                if (linkTarget != null && Utils.getName(linkTarget).equals(primaryName)) {
                    continue;
                }
                if (secondary != null) {
                    String secondaryName = Utils.getName(secondary.getAbsolutePath());
                    if (linkTarget != null && Utils.getName(linkTarget).equals(secondaryName)) {
                        continue;
                    }
                }
                String path = androidStorage + (androidStorage.endsWith("/") ? "" : "/") + name;
                if (primary.getAbsolutePath().contains(path)) {
                    continue;
                }
                if (secondary != null && secondary.getAbsolutePath().contains(path)) {
                    continue;
                }
                // An unlistable entry is replaced by its link target when that can be listed.
                if (!isAccessibleDirectoryPath(path)) {
                    if (linkTarget == null) {
                        continue;
                    }
                    if (!isAccessibleDirectoryPath(linkTarget)) {
                        continue;
                    }
                    path = linkTarget;
                }
                // A folder that is not writable is kept only if it lists at least one file.
                boolean writable = isWritableDirectory(path);
                if (!writable) {
                    File dir = new File(path);
                    if (!dir.exists() || !dir.isDirectory()) {
                        continue;
                    }
                    File[] files = dir.listFiles();
                    if (files == null || files.length == 0) {
                        continue;
                    }
                }
                // A path under an existing volume is dropped. A link onto an existing volume
                // replaces it unless that volume is ready. A ready volume is kept instead, and
                // relabelled as an SD card if the new name or target contains sd.
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    StorageVolumeInfo existing = (StorageVolumeInfo) arrayList.get(i);
                    if (path.startsWith(existing.path)) {
                        continue lines;
                    }
                    if (linkTarget != null && linkTarget.equals(existing.path)) {
                        if (existing.selected) {
                            if (existing.index != R.drawable.root_sdcard && (name.contains("sd") || linkTarget.contains("sd"))) {
                                existing.id = getString(R.string.root_sdcard);
                                existing.index = R.drawable.root_sdcard;
                            }
                            continue lines;
                        }
                        arrayList.remove(existing);
                        break;
                    }
                }
                StorageVolumeInfo storageVolume = new StorageVolumeInfo();
                storageVolume.path = path;
                String lowerPath = path.toLowerCase(Locale.US);
                String lowerName = name.toLowerCase(Locale.US);
                // Labels come from the lower-cased path and name: usb or udisk means USB, else sd
                // means SD card, else external.
                if (!lowerPath.contains("usb") && !lowerPath.contains("udisk") && !lowerName.contains("usb")
                        && !lowerName.contains("udisk")) {
                    if (!lowerPath.contains("sd") && !lowerName.contains("sd")) {
                        storageVolume.id = getString(R.string.root_external);
                        storageVolume.index = R.drawable.root_usb;
                    } else {
                        storageVolume.id = getString(R.string.root_sdcard);
                        storageVolume.index = R.drawable.root_sdcard;
                    }
                } else {
                    storageVolume.id = getString(R.string.root_usb);
                    storageVolume.index = R.drawable.root_usb;
                }
                storageVolume.selected = writable;
                storageVolume.enabled = true;
                arrayList.add(storageVolume);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            process.destroy();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        StorageVolumeInfo[] volumes = (StorageVolumeInfo[]) arrayList.toArray(new StorageVolumeInfo[0]);
        arrayList.clear();
        return volumes;
    }

    /**
     * Lists volumes through StorageManager's getVolumeList and each volume's methods, all called
     * by reflection. A failure to get the list returns no volumes, while a failure on one volume
     * skips only that volume. Only listable volumes whose state is mounted, mounted_ro or unknown
     * are kept.
     */
    public final StorageVolumeInfo[] scanStorageManager() {
        if (this.storageManager == null) {
            this.storageManager = (StorageManager) getSystemService("storage");
        }
        StorageManager manager = this.storageManager;
        if (manager == null) {
            return new StorageVolumeInfo[0];
        }
        Method method;
        try {
            method = manager.getClass().getMethod("getVolumeList");
        } catch (Exception e) {
            e.printStackTrace();
            return new StorageVolumeInfo[0];
        }
        Object[] objArr;
        try {
            objArr = (Object[]) method.invoke(this.storageManager);
        } catch (Exception e2) {
            e2.printStackTrace();
            return new StorageVolumeInfo[0];
        }
        if (objArr == null || objArr.length == 0) {
            return new StorageVolumeInfo[0];
        }
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < objArr.length; i++) {
            Object obj = objArr[i];
            try {
                String str;
                // Up to API 29 the path comes from getPath, and later from getDirectory.
                if (Build.VERSION.SDK_INT <= 29) {
                    str = (String) obj.getClass().getMethod("getPath").invoke(obj);
                } else {
                    File file = (File) obj.getClass().getMethod("getDirectory").invoke(obj);
                    if (file != null) {
                        str = file.getPath();
                    } else {
                        str = null;
                    }
                }
                if (isAccessibleDirectoryPath(str)) {
                    String state;
                    try {
                        state = (String) obj.getClass().getMethod("getState").invoke(obj);
                    } catch (Exception unused) {
                        state = null;
                    }
                    if (TextUtils.isEmpty(state) || "mounted".equals(state) || "mounted_ro".equals(state)) {
                        String userLabel;
                        try {
                            userLabel = (String) obj.getClass().getMethod("getUserLabel").invoke(obj);
                        } catch (Exception unused2) {
                            userLabel = null;
                        }
                        String description;
                        try {
                            description = (String) obj.getClass().getMethod("getDescription", Context.class).invoke(obj, this);
                        } catch (Exception unused3) {
                            description = null;
                        }
                        boolean isPrimary;
                        try {
                            // When isPrimary or isRemovable cannot be read, position decides: the
                            // first volume is primary and the rest are removable.
                            Object invoke = obj.getClass().getMethod("isPrimary").invoke(obj);
                            isPrimary = invoke != null && (Boolean) invoke;
                        } catch (Exception e3) {
                            e3.printStackTrace();
                            isPrimary = i == 0;
                        }
                        boolean isRemovable;
                        try {
                            Object invoke2 = obj.getClass().getMethod("isRemovable").invoke(obj);
                            isRemovable = invoke2 != null && (Boolean) invoke2;
                        } catch (Exception e4) {
                            e4.printStackTrace();
                            isRemovable = i > 0;
                        }
                        StorageVolumeInfo storageVolume = new StorageVolumeInfo();
                        // The user label becomes the title, which loadStorageVolumes prefers over
                        // id, and the description becomes id; both are then lower-cased only for
                        // the classification below.
                        if (!TextUtils.isEmpty(userLabel)) {
                            storageVolume.title = userLabel;
                            userLabel = userLabel.toLowerCase(Locale.US);
                        }
                        if (!TextUtils.isEmpty(description)) {
                            storageVolume.id = description;
                            description = description.toLowerCase(Locale.US);
                        }
                        storageVolume.path = str;
                        storageVolume.selected = isWritableDirectory(str);
                        storageVolume.enabled = isRemovable;
                        // A primary, non-removable volume is labelled internal, replacing its
                        // description. A primary removable one gets the SD card icon and keeps its
                        // description. Other volumes are classified by usb or udisk, then sd,
                        // found in the path, description or label.
                        if (isPrimary) {
                            if (!isRemovable) {
                                storageVolume.id = getString(R.string.root_internal);
                                storageVolume.index = R.drawable.root_internal;
                            } else {
                                storageVolume.index = R.drawable.root_sdcard;
                                if (TextUtils.isEmpty(storageVolume.id)) {
                                    storageVolume.id = getString(R.string.root_sdcard);
                                }
                            }
                        } else {
                            String lowerCase = str.toLowerCase(Locale.US);
                            if (!lowerCase.contains("usb") && !lowerCase.contains("udisk")
                                    && (description == null || !description.contains("usb") && !description.contains("udisk"))
                                    && (userLabel == null || !userLabel.contains("usb") && !userLabel.contains("udisk"))) {
                                if (!lowerCase.contains("sd") && (description == null || !description.contains("sd"))
                                        && (userLabel == null || !userLabel.contains("sd"))) {
                                    storageVolume.index = R.drawable.root_usb;
                                    if (TextUtils.isEmpty(storageVolume.id)) {
                                        storageVolume.id = getString(R.string.root_external);
                                    }
                                } else {
                                    storageVolume.index = R.drawable.root_sdcard;
                                    if (TextUtils.isEmpty(storageVolume.id)) {
                                        storageVolume.id = getString(R.string.root_sdcard);
                                    }
                                }
                            } else {
                                storageVolume.index = R.drawable.root_usb;
                                if (TextUtils.isEmpty(storageVolume.id)) {
                                    storageVolume.id = getString(R.string.root_usb);
                                }
                            }
                        }
                        arrayList.add(storageVolume);
                    }
                }
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
        StorageVolumeInfo[] volumes = (StorageVolumeInfo[]) arrayList.toArray(new StorageVolumeInfo[0]);
        arrayList.clear();
        return volumes;
    }

    /**
     * Lists volumes by parsing the output of the mount command and resolving symbolic links, so
     * storage reached by two paths is listed once. When nothing qualifies it falls back to the
     * platform external storage folder as internal storage.
     */
    public final StorageVolumeInfo[] loadVolumesViaMount() {
        ArrayList arrayList = new ArrayList();
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (externalStorageDirectory == null || !externalStorageDirectory.exists()) {
            return new StorageVolumeInfo[0];
        }
        String externalPath = resolveSymlink(externalStorageDirectory.getPath());
        Process process;
        try {
            process = new ProcessBuilder().command("mount").redirectErrorStream(true).start();
        } catch (IOException e) {
            e.printStackTrace();
            return new StorageVolumeInfo[0];
        }
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = process.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            boolean primaryFound = false;
            String readLine;
            lines:
            while ((readLine = bufferedReader.readLine()) != null) {
                StringTokenizer stringTokenizer = new StringTokenizer(readLine, " ");
                // A line is skipped when its first token is a virtual device name, its second
                // contains one of SYSTEM_DIR_NAMES, or its third is an ignored filesystem type.
                if (Utils.equalsAny(stringTokenizer.nextToken(), VIRTUAL_FS_TYPES)
                        || Utils.containsAny(stringTokenizer.nextToken(), SYSTEM_DIR_NAMES)
                        || Utils.equalsAny(stringTokenizer.nextToken(), IGNORED_FS_TYPES)) {
                    continue;
                }
                String[] split = readLine.split(" ");
                if (split.length <= 1) {
                    continue;
                }
                int index = -1;
                String mountPoint = null;
                // The mount point is the first token that starts with / and is a listable
                // directory.
                for (int i = 0; i < split.length; i++) {
                    mountPoint = split[i];
                    if (!TextUtils.isEmpty(mountPoint) && mountPoint.startsWith("/") && isAccessibleDirectoryPath(mountPoint)) {
                        index = i;
                        break;
                    }
                }
                if (index < 0) {
                    continue;
                }
                boolean writable = isWritableDirectory(mountPoint);
                if (!writable) {
                    File file = new File(mountPoint);
                    if (!file.exists() || !file.isDirectory()) {
                        continue;
                    }
                    File[] files = file.listFiles();
                    if (files == null || files.length == 0) {
                        continue;
                    }
                }
                // Primary means a fuse mount without ext_ in the line, writable, whose last
                // segment has no 1, 2 or 3. A writable /storage/emulated/0 on fuse qualifies and
                // /storage/sdcard1 does not. Once a primary has been kept, later primaries are
                // skipped.
                boolean isPrimary = readLine.contains("fuse") && !readLine.contains("ext_") && writable;
                String name = Utils.getName(mountPoint);
                if (name.contains("1") || name.contains("2") || name.contains("3")) {
                    isPrimary = false;
                }
                if (primaryFound && isPrimary) {
                    continue;
                }
                String resolved = resolveSymlink(split[index]);
                if (isPrimary && externalPath.equals(resolved)) {
                    // The primary storage replaces earlier non-removable guesses
                    for (int size = arrayList.size() - 1; size >= 0; size--) {
                        if (!((StorageVolumeInfo) arrayList.get(size)).enabled) {
                            arrayList.remove(size);
                        }
                    }
                    primaryFound = true;
                }
                // A path under an existing volume is dropped. Against an existing volume with the
                // same last name, a newcomer that is not writable yields to a ready volume, and a
                // writable newcomer replaces one that is not ready.
                int count = arrayList.size();
                for (int i = 0; i < count; i++) {
                    StorageVolumeInfo existing = (StorageVolumeInfo) arrayList.get(i);
                    if (resolved.startsWith(existing.path)) {
                        continue lines;
                    }
                    if (!Utils.getName(existing.path).equals(Utils.getName(resolved))) {
                        continue;
                    }
                    if (!writable) {
                        if (existing.selected) {
                            continue lines;
                        }
                        continue;
                    }
                    if (existing.selected) {
                        continue;
                    }
                    arrayList.remove(existing);
                    break;
                }
                StorageVolumeInfo storageVolume = new StorageVolumeInfo();
                storageVolume.path = resolved;
                if (isPrimary) {
                    storageVolume.id = getString(R.string.root_internal);
                    storageVolume.index = R.drawable.root_internal;
                    storageVolume.selected = writable;
                    storageVolume.enabled = false;
                } else {
                    String lowerCase = resolved.toLowerCase(Locale.US);
                    if (!lowerCase.contains("usb") && !lowerCase.contains("udisk")) {
                        // A path equal to the platform external storage folder is labelled an SD
                        // card even without sd in it.
                        if (!lowerCase.contains("sd") && !externalPath.equals(resolved)) {
                            storageVolume.id = getString(R.string.root_external);
                            storageVolume.index = R.drawable.root_usb;
                        } else {
                            storageVolume.id = getString(R.string.root_sdcard);
                            storageVolume.index = R.drawable.root_sdcard;
                        }
                    } else {
                        storageVolume.id = getString(R.string.root_usb);
                        storageVolume.index = R.drawable.root_usb;
                    }
                    storageVolume.selected = writable;
                    storageVolume.enabled = true;
                }
                arrayList.add(storageVolume);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            process.destroy();
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        // When nothing usable was found, the platform external storage folder becomes the only
        // volume, as ready internal storage.
        if (arrayList.isEmpty()) {
            StorageVolumeInfo storageVolume3 = new StorageVolumeInfo();
            storageVolume3.path = externalStorageDirectory.getPath();
            storageVolume3.id = getString(R.string.root_internal);
            storageVolume3.index = R.drawable.root_internal;
            storageVolume3.selected = true;
            storageVolume3.enabled = false;
            arrayList.add(storageVolume3);
        }
        StorageVolumeInfo[] volumes = (StorageVolumeInfo[]) arrayList.toArray(new StorageVolumeInfo[0]);
        arrayList.clear();
        return volumes;
    }
}
