/*
 * Runs the TV-mode file browser. It gathers storage volumes, cloud roots and bookmarks into the
 * sorted entries list, shows them as an expandable folder tree plus a grid of the open folder, and
 * turns menu items, dialogs, keys and activity results into navigation and file operations. Folder
 * loads run on background threads that are given the shared handler, and handleEntryResult
 * dispatches on the result codes handed to those loaders (such as 602 to 604), either resuming
 * navigateToPath or refiltering the grid. currentPath, backStack, uiState and operationState are
 * read and written throughout. onCreate reads preferences and calls setupLayout before
 * loadStorageRoots and the adapters; layoutColumns waits for window focus.
 */
package net.pelneza.filemanagerex;

import app.media.FileScanThread;
import app.media.FileSearchThread;
import app.media.FileEntry;
import app.search.SearchCallback;

import B.h;

import app.drive.DispatchTask;
import app.drive.DriveAuthorizer;
import app.drive.DriveHelper;
import app.drive.DriveScanner;

import app.thumbnail.ThumbnailDecoder;
import app.thumbnail.SizeLimitedImageDecoder;
import storage.cache.FileDiskCache;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import app.thumbnail.ThumbnailStreamProvider;

import app.cloud.OneDriveManager;
import app.cloud.OneDriveScanner;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.constraints.ConnectivityReceiver;



import app.files.LocalHttpServer;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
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

import app.ui.FabMenuPopup;
import app.ui.IconClickListener;
import app.ui.ItemClickDispatcher;
import app.ui.LongClickDispatcher;

import docs.DocumentPaths;
import document.DocumentNode;

import com.box.androidsdk.content.BoxConfig;
import com.box.androidsdk.content.models.BoxSession;
import com.dropbox.core.android.Auth;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.common.GoogleApiAvailability;
import com.innocomm.widget.FabMenu;

import app.handler.ActivityHandler;

import android.preference.PreferenceManager;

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

import net.pelneza.filemanagerex.bookmark.BookmarkListActivity;
import net.pelneza.filemanagerex.image.ImageViewerActivity;


import app.callback.CloseButtonListener;
import app.box.ActionModeCallback;
import app.box.AdStateListener;
import app.box.AppInfo;
import app.box.BillingManager;
import app.box.CacheCleaner;
import app.box.DialogClickListener;
import app.box.DialogDismissListener;
import app.box.DropDownButton;
import app.box.EntryListAdapter;
import app.box.FabMenuAdapter;
import app.box.TvPathButtonListener;
import app.box.FileCopier;
import app.box.StorageVolumeInfo;
import app.box.FileItem;
import app.box.FileListAdapter;
import app.box.ProgressView;
import app.box.FileUnzipper;
import app.box.HistoryDbHelper;
import app.box.InfoCollectorThread;
import app.box.ItemClickListener;
import app.box.MainTvClickListener;
import app.box.MainTvItemClickListener;
import app.box.MainTvRunnable;
import app.box.FileNameWatcher;
import net.pelneza.filemanagerex.NavLocation;
import app.box.OpenFileClickListener;
import app.box.ResolvedPath;
import app.box.SortToggleListener;
import app.box.StorageRoot;
import app.box.WarningClickListener;
import app.box.ZipTask;

import app.bookmark.BookmarkEntry;
import app.bookmark.BookmarkLoader;
import app.bookmark.BookmarkSaver;

import ralvorio.BoxApi;
import ralvorio.CloudScanner;

import app.dropbox.DropboxApi;
import app.dropbox.DropboxLogoutTask;

/**
 * Implements the query listener for the SearchDropdownPopup that dialog 400 creates, so typing in
 * it refreshes the history suggestions and submitting it starts a search.
 */
public class MainTvActivity extends Activity implements SearchView.OnQueryTextListener {

    /**
     * Placeholder drawables. The static block uses entries 4, 3, 6 and 7 as the loading, empty-URI
     * and failure image of STYLE_MEDIUM, STYLE_SMALL, STYLE_PREVIEW and STYLE_LARGE respectively.
     */
    public static final int[] BORDER_TABLE = {R.drawable.thumb_256_default, R.drawable.thumb_256_folder, R.drawable.thumb_256_document, R.drawable.thumb_256_video, R.drawable.thumb_256_image, R.drawable.thumb_256_zip, R.drawable.thumb_256_apk, R.drawable.thumb_256_pdf};
    /**
     * Shared image-loader display options. All four cache in memory and on disk and differ in
     * their placeholder; only STYLE_MEDIUM also stretches to the exact target size and applies
     * EXIF orientation.
     */
    public static final DisplayImageOptions STYLE_MEDIUM;
    public static final DisplayImageOptions STYLE_SMALL;
    public static final DisplayImageOptions STYLE_PREVIEW;
    public static final DisplayImageOptions STYLE_LARGE;
    /**
     * Sample timestamp that layoutColumns formats to measure the date column. The deprecated Date
     * constructor counts the year from 1900 and the month from 0. The day, hour, minute and second
     * are two-digit, so the sample comes close to the widest text each format produces.
     */
    public static final Date fixedDate;
    public static final String thumbSuffix;
    /**
     * scanMountTable skips a mount line when its first token equals one of rootFsTypes, its second
     * token contains one of secureDirNames, or its third token equals one of virtualFsTypes.
     */
    public static final String[] rootFsTypes;
    public static final String[] secureDirNames;
    public static final String[] virtualFsTypes;
    /**
     * Pixel widths set by layoutColumns: the icon column, the size column, the date column, and
     * remainingWidth, which is what is left for the name column after the visible columns and
     * their one-pixel separators.
     */
    public int iconWidth;
    public ProgressDialog progressDialog;
    public int remainingWidth;
    public EditText nameEdit;
    public int sizeColumnWidth;
    public AlertDialog inputDialog;
    public int dateColumnWidth;
    /**
     * Text shared between dialog creation and validation. It is the current name in the rename and
     * archive dialogs (403, 404) and the message body of notice dialogs 402, 405 and 407.
     */
    public String pendingName;
    public ProgressDialog searchProgress;
    /**
     * Paste progress dialog built by the paste menu item, with one step per selected item. Its
     * cancel button uses DialogClickListener mode 8, and onDestroy dismisses it.
     */
    public ProgressView copyProgress;
    public LayoutInflater inflater;
    public AlertDialog folderPickerDialog;
    public FrameLayout adContainer;
    public View detailView;
    public LinearLayout adBanner;
    public ZipTask zipTask;
    public SharedPreferences prefs;
    public FileUnzipper unzipTask;
    public FabMenu fabMenu;
    /**
     * Location whose last name titles the confirmation dialog 405 and the folder picker 406; it
     * must be set before either dialog is shown.
     */
    public NavLocation targetPath;
    public Menu optionsMenu;
    public TextView pathText;
    public FabMenuAdapter menuAdapter;
    public BillingManager billingManager;
    public AdView adView;
    public BookmarkLoader bookmarkLoader;
    public FileCopier pasteTask;
    public DropDownButton crumbPopup;
    public FileSearchThread searchTask;
    public InfoCollectorThread infoTask;
    public LinearLayout crumbLayout;
    public CheckBox selectAllBox;
    /**
     * Parsed from the fields_display string preference. Values 1 and 2 make layoutColumns keep
     * both the size and date columns even when space runs short; 0 lets it hide them.
     */
    public int fieldsDisplayMode;
    public ListView listView;
    /**
     * When false, openImageViewer returns false at once so the caller falls back to another way of
     * opening the image.
     */
    public boolean buildInPicViewer;
    public ListView dialogListView;
    public boolean pdfThumbnail;
    public GridView gridView;
    /**
     * Read from hide_system_files. It drops entries flagged hidden from the tree rows and the file
     * list, and it narrows isEditableEntry to subfolderState 2.
     */
    public boolean hideSystemFiles;
    public FileScanThread localScanTask;
    /**
     * Adds the value 2 to the mode passed to FileCopier when pasting.
     */
    public boolean overwritePasteFiles;
    public FileScanThread documentTask;
    /**
     * When true, a submitted search filters the open folder in place (uiState 302) instead of
     * starting FileSearchThread over all roots.
     */
    public boolean searchCurrentFolder;
    public StorageManager storageManager;
    public SearchDropdownPopup searchPopup;
    /**
     * The first entry names the package whose player activity getViewerKind looks up. setupLayout
     * builds one promo view per entry and indexes promoIcons and the promo title array in
     * parallel, so those arrays must be at least as long.
     */
    public String[] packageNames;
    public int[] promoIcons;
    /**
     * Storage, cloud and bookmark roots, kept sorted. resolveCrumbPath and findEntryByPath scan it
     * front to back and stop at the first root whose type matches and whose path prefixes the
     * location, so the sort order decides which root owns a location.
     */
    public ArrayList<StorageRoot> entries;
    public HistoryDbHelper historyDb;
    public CharSequence[] dialogItems;
    public int quarterWidth;
    public FileEntry[] pendingFiles;
    public int halfWidth;
    /**
     * Deepest depth seen among the visible tree rows; updateEmptyState resets it to 0 and
     * countVisibleEntries raises it.
     */
    public int maxDepth;
    public ImageLoaderConfiguration configHolder;
    public EntryListAdapter entryAdapter;
    public LocalHttpServer httpServer;
    public CloudScanner boxTask;
    /**
     * Raw children of the open folder as the loader cached them. visibleItems is either the same
     * list or a filtered copy, and it is what listAdapter, the grid and the selection code index
     * into.
     */
    public List currentItems;
    public CloudScanner dropboxTask;
    public List<FileItem> visibleItems;
    /**
     * Position in visibleItems passed to the image viewer as extra_index.
     */
    public int imageIndex;
    public DriveScanner googleDriveTask;
    public float scaledDensity;
    public FileListAdapter listAdapter;
    public float density;
    /**
     * File URI offered by dialog 411, which lets the user open it as text, image, audio or video.
     */
    public Uri pendingUri;
    public OneDriveScanner oneDriveTask;
    public ActionMode actionMode;
    /**
     * Cleared in onCreate when a purchase is valid or Utils.adFree is set, before setupLayout
     * reads it; it then decides whether the ad and promo views are built and whether the purchase
     * item shows.
     */
    public boolean adsEnabled = true;
    public int currentYear = 0;
    public boolean showNameColumn = true;
    public boolean showDateColumn = true;
    public int textSizeMedium = 0;
    public int textSizeSmall = 0;
    public int nameTextSize = 0;
    public int dateTextSize = 0;
    public final AdRequest adRequest = new AdRequest.Builder().build();
    public final ActivityHandler handler = new ActivityHandler(this);
    public boolean adLoaded = false;
    public final ArrayList quickAccessItems = new ArrayList<>();
    /**
     * Rebuilt in every onResume. layoutColumns sets dateFormatIndex to the first format whose date
     * column fits, and the details dialog formats dates with that same index.
     */
    public final DateFormat[] dateFormats = new DateFormat[2];
    public int dateFormatIndex = 0;
    public boolean permissionRequested = false;
    /**
     * Names of volumes that still lack write access. They are asked for a document-tree grant one
     * at a time: loadStorageRoots takes the first, and each 1891 result takes the next.
     */
    public final ArrayList pendingVolumes = new ArrayList<>();
    /**
     * Flat list of tree rows in display order, rebuilt by updateEmptyState; totalRows is its
     * running count while the roots are walked.
     */
    public final ArrayList<FileItem> visibleRows = new ArrayList<>();
    public int totalRows = 0;
    /**
     * Scroll request for the tree list. -1 asks countVisibleEntries to record the row of the
     * current folder; a value of 0 or more is scrolled to once by refreshAdapters, which then sets
     * -2 so later refreshes leave the list where it is.
     */
    public int scrollTarget = 0;
    /**
     * The open folder, where an empty NavLocation means nothing is open. navigateTo assigns a new
     * target only after buildCrumbs succeeds.
     */
    public NavLocation currentPath = new NavLocation();
    /**
     * Earlier locations pushed by navigateTo and popped by onBackPressed. Duplicates may be
     * pushed; they are skipped when popped.
     */
    public final ArrayList backStack = new ArrayList<>();
    public String lastError = "";
    /**
     * Checked flags keyed by FileItem id, read as Boolean by buildSelectedPaths; cleared whenever
     * selection mode starts or a pending operation is reset.
     */
    public final HashMap checkedState = new HashMap<>();
    /**
     * Copy of currentPath taken when selection starts, used to reject pasting into the folder the
     * items came from.
     */
    public NavLocation selectedEntry = new NavLocation();
    /**
     * Locations of the checked items, built by buildSelectedPaths and handed to FileCopier.
     */
    public NavLocation[] selectedPaths = null;
    public int selectedCount = 0;
    public int checkedCount = 0;
    /**
     * Index into visibleItems of the single item that dialogs 403, 404, 408 and 409 act on.
     */
    public int selectedPosition = 0;
    /**
     * Eight formatted lines for the details dialog, filled by setDetailValue and rendered by
     * updateDetailView.
     */
    public final String[] detailValues = new String[8];
    /**
     * Set when the folder picker dialog 406 is built. While it is true, navigateTo pushes no
     * history and mirrors the new path into pathText.
     */
    public boolean bookmarkDialogOpen = false;
    public int lastSelectedIndex = -1;
    /**
     * 301 is normal browsing, 302 shows current-folder search results, and 303 is selection with
     * an action mode. onPrepareOptionsMenu hides or shows items from it.
     */
    public int uiState = 301;
    /**
     * 501 means no pending paste. Any other value makes the paste item visible; 503 adds the value
     * 1 to the paste mode and blocks pasting into selectedEntry.
     */
    public int operationState = 501;
    /**
     * True when no storage volume was found, which hides the search item unless search is limited
     * to the current folder.
     */
    public boolean emptyStorage = true;
    /**
     * Suggestion list shared by reference with the search popup's adapter; onQueryTextChange
     * refills it in place from the history table.
     */
    public final ArrayList searchHistory = new ArrayList<>();
    public final ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Last known connectivity. addRootsPlaceholder compares the old and new values to skip
     * redundant work, and cloud loads run only while it is true.
     */
    public boolean hasNetwork = false;
    public boolean boxLogin = false;
    public boolean dropboxLogin = false;
    public boolean googleDriveLogin = false;
    public boolean oneDriveLogin = false;
    /**
     * Characters typed so far that match the start of the key code checked in onKeyUp.
     */
    public String keyBuffer = "";
    /**
     * Listener objects built once and reused whenever setupLayout and onCreate wire new views. The
     * integer argument is passed to each constructor, and the same listener classes are created
     * elsewhere in this activity with other integers.
     */
    public final AdStateListener adListener = new AdStateListener(this, 1);
    public final DispatchTask uiHandler = new DispatchTask(this, 25);
    public final MainTvRunnable mainRunnable = new MainTvRunnable(this, 0);
    public final ActionModeCallback actionModeCallback = new ActionModeCallback(this, 2);
    public final ConnectivityReceiver storageReceiver = new ConnectivityReceiver(this, 4);
    public final MainTvItemClickListener menuListener = new MainTvItemClickListener(this, 0);
    public final ItemClickListener itemClickListener = new ItemClickListener(this);
    public final MainTvItemClickListener gridClickListener = new MainTvItemClickListener(this, 1);
    public final LongClickDispatcher gridLongClickListener = new LongClickDispatcher(this, 2);

    static {
        // Runs once when the class loads. Each builder uses a single drawable for the loading,
        // empty-URI and failure states, so a failed load looks the same as one still in progress.
        DisplayImageOptions.Builder largeOptions = new DisplayImageOptions.Builder();
        largeOptions.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        int largeIcon = BORDER_TABLE[4];
        largeOptions.showImageOnLoading(largeIcon);
        largeOptions.showImageForEmptyUri(largeIcon);
        largeOptions.showImageOnFail(largeIcon);
        largeOptions.cacheInMemory(true);
        largeOptions.cacheOnDisk(true);
        largeOptions.considerExifParams(true);
        STYLE_MEDIUM = largeOptions.build();
        DisplayImageOptions.Builder mediumOptions = new DisplayImageOptions.Builder();
        int mediumIcon = BORDER_TABLE[3];
        mediumOptions.showImageOnLoading(mediumIcon);
        mediumOptions.showImageForEmptyUri(mediumIcon);
        mediumOptions.showImageOnFail(mediumIcon);
        mediumOptions.cacheInMemory(true);
        mediumOptions.cacheOnDisk(true);
        STYLE_SMALL = mediumOptions.build();
        DisplayImageOptions.Builder smallOptions = new DisplayImageOptions.Builder();
        int smallIcon = BORDER_TABLE[6];
        smallOptions.showImageOnLoading(smallIcon);
        smallOptions.showImageForEmptyUri(smallIcon);
        smallOptions.showImageOnFail(smallIcon);
        smallOptions.cacheInMemory(true);
        smallOptions.cacheOnDisk(true);
        STYLE_PREVIEW = smallOptions.build();
        DisplayImageOptions.Builder tinyOptions = new DisplayImageOptions.Builder();
        int tinyIcon = BORDER_TABLE[7];
        tinyOptions.showImageOnLoading(tinyIcon);
        tinyOptions.showImageForEmptyUri(tinyIcon);
        tinyOptions.showImageOnFail(tinyIcon);
        tinyOptions.cacheInMemory(true);
        tinyOptions.cacheOnDisk(true);
        STYLE_LARGE = tinyOptions.build();
        fixedDate = new Date(188, 11, 28, 12, 38, 38);
        thumbSuffix = "_256";
        rootFsTypes = new String[]{"rootfs", "tmpfs", "dvpts", "proc", "sysfs", "none"};
        secureDirNames = new String[]{"obb", "asec", "secure"};
        virtualFsTypes = new String[]{"tmpfs", "rootfs", "romfs", "devpts", "sysfs", "proc", "cgroup", "debugfs"};
    }

    /**
     * Tests real write access by creating and deleting a probe file; canWrite only serves as a
     * quick first filter. Returns false for an empty path, a folder canWrite rejects, an
     * IOException on create, or a failed delete.
     */
    public static boolean isWritableDirectory(String path) {
        if (!TextUtils.isEmpty(path) && (new File(path)).canWrite()) {
            File tmpFile = new File(path, ".temp");

            // Picks the first unused probe name (.temp, then .temp0, .temp1 and so on), so an
            // existing file is never overwritten or deleted.
            for (int i = 0; tmpFile.exists(); ++i) {
                tmpFile = new File(path, ".temp" + i);
            }

            boolean created;
            try {
                tmpFile.createNewFile();
                created = true;
            } catch (IOException e) {
                created = false;
            }

            // The answer is the result of the delete, so a folder that allows creating files but
            // not removing them counts as not writable.
            return created ? tmpFile.delete() : false;
        } else {
            return false;
        }
    }

    // Lists the directory with the system ls; an output line reporting failure or denial means it is not readable.
    public static boolean isDirectoryListable(File path) {
        // Missing paths and plain files fail without starting a process.
        if (path == null || !path.exists() || !path.isDirectory()) {
            return false;
        }

        Process process;
        try {
            process = (new ProcessBuilder()).command("/system/bin/ls", "-l", path.getAbsolutePath()).redirectErrorStream(true).start();
        } catch (IOException e) {
            e.printStackTrace();
            // When ls cannot be started at all, the folder counts as listable, so a missing shell
            // does not make every volume disappear.
            return true;
        }

        boolean listable = true;
        InputStream processIn = null;
        BufferedReader reader = null;
        try {
            processIn = process.getInputStream();
            reader = new BufferedReader(new InputStreamReader(processIn));
            // Only the first line of output is examined. redirectErrorStream merges stderr into
            // it, so an error message containing failed or denied shows up there.
            String listOutput = reader.readLine();
            if (listOutput != null && (listOutput.contains("failed") || listOutput.contains("denied"))) {
                listable = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The process is destroyed before the streams are closed, and close errors are
            // ignored.
            process.destroy();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }

            if (processIn != null) {
                try {
                    processIn.close();
                } catch (IOException e) {
                }
            }
        }

        return listable;
    }

    /**
     * Null or empty paths are not listable. Any other path costs one ls process per call, which
     * adds up in the scanners that call this in loops.
     */
    public static boolean isListablePath(String path) {
        return !TextUtils.isEmpty(path) && isDirectoryListable(new File(path));
    }

    /**
     * Decodes with the default Base64 flags and then replaces each literal backslash-n pair with a
     * line break. Malformed input makes Base64.decode throw IllegalArgumentException.
     */
    public static String decodeBase64(String encoded) {
        return (new String(Base64.decode(encoded, 0))).replace("\\n", "\n");
    }

    // Looks up the parent directory listing and returns the target when the path is a symbolic link.
    public static String resolveSymlinkTarget(String path) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(path)) {
            return path;
        }

        // The parent folder is listed rather than the path itself, because the link's own line in
        // that listing ends with name -> target.
        String[] cmdArray = new String[]{"/system/bin/ls", "-l", Utils.getParent(path) + "/"};
        String name = Utils.getName(path);
        Process process;
        try {
            process = (new ProcessBuilder()).command(cmdArray).redirectErrorStream(true).start();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }

        InputStream processIn = null;
        BufferedReader reader = null;
        try {
            processIn = process.getInputStream();
            reader = new BufferedReader(new InputStreamReader(processIn));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(" ");
                int len = parts.length;
                // A line is split on single spaces and matched from the end: for a line ending in
                // sdcard -> /storage/self/primary with name sdcard, parts[len-3] is sdcard and
                // parts[len-2] is the arrow, so the last part becomes the result.
                if (len >= 3 && parts[len - 3].equals(name) && parts[len - 2].equals("->")) {
                    // Each match overwrites path, so the last match wins. With no match, a start
                    // failure or a read error, the input comes back unchanged; the target is
                    // returned exactly as ls prints it.
                    path = parts[len - 1];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            process.destroy();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }

            if (processIn != null) {
                try {
                    processIn.close();
                } catch (IOException e) {
                }
            }
        }

        return path;
    }

    /**
     * Enters mode 303 with a snapshot of the current folder and zeroed counters. The action mode
     * is created only if none exists, so a repeat call resets the selection but keeps the running
     * action mode; invalidate makes its callback prepare the menu at once.
     */
    public final void startSelectionMode() {
        this.uiState = 303;
        this.selectedEntry = this.currentPath.copy();
        this.checkedState.clear();
        this.selectedCount = 0;
        this.checkedCount = 0;
        if (this.actionMode == null) {
            this.actionMode = this.startActionMode(this.actionModeCallback);
            this.actionMode.invalidate();
        }

    }

    /**
     * Wires the four header columns as sort toggles. Icon i is visible only when FileItem.sortMode
     * equals i + 1, with its image level showing sortReversed; the others are made invisible but
     * keep their space (visibility 4). The select-all checkbox gets MainTvClickListener mode 2.
     */
    public final void setupStorageTabs() {
        LinearLayout[] columnLayouts = new LinearLayout[]{(LinearLayout) this.findViewById(2131296773), (LinearLayout) this.findViewById(2131296767), (LinearLayout) this.findViewById(2131296770), (LinearLayout) this.findViewById(2131296764)};
        ImageView[] sortIcons = new ImageView[]{(ImageView) this.findViewById(2131296774), (ImageView) this.findViewById(2131296768), (ImageView) this.findViewById(2131296771), (ImageView) this.findViewById(2131296765)};

        for (int i = 0; i <= 3; ++i) {
            if (i + 1 == FileItem.sortMode) {
                sortIcons[i].setVisibility(0);
                sortIcons[i].setImageLevel(FileItem.sortReversed);
            } else {
                sortIcons[i].setVisibility(4);
            }

            columnLayouts[i].setOnClickListener(new SortToggleListener(this, i, sortIcons, 1));
        }

        this.selectAllBox = (CheckBox) this.findViewById(2131296749);
        this.selectAllBox.setOnClickListener(new MainTvClickListener(this, 2));
    }

    /**
     * Rebuilds entries from scratch. After the storage permission check it asks the configured
     * scanner for volumes, turns each into a StorageRoot, switches unwritable ones with a saved
     * tree grant to document access, queues the rest for a grant request, then adds cloud roots,
     * sorts and recounts the tree rows.
     */
    public final void loadStorageRoots() {
        StorageVolumeInfo[] volumes;
        // Every break out of this block leaves an empty volume list. The code below then sets
        // emptyStorage but still adds the cloud roots.
        scan:
        {
            // On API 30 and later, unless the app still runs with legacy storage, broad file
            // access needs the all-files-access setting. The settings screen opens at most once
            // per activity instance, and its result under 2425 calls this method again.
            if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageLegacy()) {
                if (!Environment.isExternalStorageManager() && !this.permissionRequested) {
                    this.permissionRequested = true;

                    try {
                        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                        intent.setData(Uri.fromParts("package", this.getPackageName(), (String) null));
                        this.startActivityForResult(intent, 2425);
                    } catch (Exception e) {
                        Log.e("FileManagerTv", e.toString());
                    }

                    volumes = new StorageVolumeInfo[0];
                    break scan;
                }
            } else if (h.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                A.g_2.a(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2425);
                volumes = new StorageVolumeInfo[0];
                break scan;
            }

            // storage_scan_method is stored as a string, so the value must parse as an integer. 0
            // tries the StorageManager, the environment listing and the mount table in turn,
            // stopping at the first non-empty result; 1 runs the one scanner chosen in
            // ss_method_manual; any other value lists the folder in ss_method_undef_path.
            int storageMethod = Integer.parseInt(this.prefs.getString("storage_scan_method", String.valueOf(0)));
            if (storageMethod == 0) {
                volumes = this.getStorageVolumes();
                if (volumes.length == 0) {
                    volumes = this.scanSecondaryStorage();
                }

                if (volumes.length == 0) {
                    volumes = this.scanMountTable();
                }
            } else if (storageMethod == 1) {
                // ss_method_manual 1 selects scanSecondaryStorage, 2 selects scanMountTable, and
                // any other value the StorageManager.
                int manualMethod = this.prefs.getInt("ss_method_manual", 0);
                if (manualMethod != 1) {
                    if (manualMethod != 2) {
                        volumes = this.getStorageVolumes();
                    } else {
                        volumes = this.scanMountTable();
                    }
                } else {
                    volumes = this.scanSecondaryStorage();
                }
            } else {
                String undefPath = this.prefs.getString("ss_method_undef_path", null);
                if (!TextUtils.isEmpty(undefPath)) {
                    if (TextUtils.isEmpty(undefPath)) {
                        volumes = new StorageVolumeInfo[0];
                    } else {
                        File undefDir = new File(undefPath);
                        if (!undefDir.exists()) {
                            volumes = new StorageVolumeInfo[0];
                        } else {
                            File[] undefFiles = undefDir.listFiles();
                            if (undefFiles != null && undefFiles.length != 0) {
                                ArrayList volumeList = new ArrayList();
                                boolean defaultIncluded = false;

                                for (File f : undefFiles) {
                                    if (isDirectoryListable(f)) {
                                        String name = f.getName().toLowerCase(Locale.US);
                                        boolean canWrite = f.canWrite();
                                        // Each listable child of the chosen folder becomes a
                                        // volume. The first writable child whose lower-cased name
                                        // has no 1, 2, 3, usb or udisk becomes the fixed default
                                        // volume: selected, not enabled. Every other child is
                                        // labelled for usb, sd or generic storage by its name and
                                        // is selected only if writable. For children emulated and
                                        // usbdisk1, emulated becomes the default and usbdisk1 gets
                                        // the usb label.
                                        boolean usable = !name.contains("1") && !name.contains("2") && !name.contains("3") && !name.contains("usb") && !name.contains("udisk") ? canWrite : false;
                                        StorageVolumeInfo desc;
                                        if (!defaultIncluded && usable) {
                                            desc = new StorageVolumeInfo();
                                            desc.path = f.getAbsolutePath();
                                            desc.id = this.getString(2131821084);
                                            desc.index = 2131230936;
                                            desc.selected = true;
                                            desc.enabled = false;
                                            volumeList.add(desc);
                                            defaultIncluded = true;
                                        } else {
                                            desc = new StorageVolumeInfo();
                                            desc.path = f.getAbsolutePath();
                                            if (!name.contains("usb") && !name.contains("udisk")) {
                                                if (!name.contains("sd")) {
                                                    desc.id = this.getString(2131821082);
                                                    desc.index = 2131230939;
                                                } else {
                                                    desc.id = this.getString(2131821086);
                                                    desc.index = 2131230938;
                                                }
                                            } else {
                                                desc.id = this.getString(2131821088);
                                                desc.index = 2131230939;
                                            }

                                            desc.selected = canWrite;
                                            desc.enabled = true;
                                            volumeList.add(desc);
                                        }
                                    }
                                }

                                volumes = (StorageVolumeInfo[]) volumeList.toArray(new StorageVolumeInfo[0]);
                                volumeList.clear();
                            } else {
                                volumes = new StorageVolumeInfo[0];
                            }
                        }
                    }
                } else {
                    volumes = new StorageVolumeInfo[0];
                }
            }
        }

        this.entries = new ArrayList<>();
        if (volumes.length != 0) {
            this.emptyStorage = false;
            ArrayList savedUris = new ArrayList();
            ArrayList savedUriPaths = new ArrayList();
            // Persisted tree grants are mapped to filesystem paths, so an unwritable volume whose
            // path matches one can switch to document access without asking again.
            List<UriPermission> perms = this.getContentResolver().getPersistedUriPermissions();

            for (int i = 0; i < perms.size(); ++i) {
                Uri savedUri = perms.get(i).getUri();
                if (savedUri != null) {
                    savedUris.add(savedUri);
                    String treePath = DocumentPaths.getTreePath(this, savedUri);
                    if (!TextUtils.isEmpty(treePath)) {
                        savedUriPaths.add(treePath);
                    }
                }
            }

            this.pendingVolumes.clear();
            for (StorageVolumeInfo vol : volumes) {
                String itemLabel;
                if (TextUtils.isEmpty(vol.title)) {
                    itemLabel = vol.id;
                } else {
                    itemLabel = vol.title;
                }

                // The label is the volume title when present, else its id. The second argument is
                // 2 for enabled (removable) volumes and 1 otherwise; cloud roots pass 3 and
                // bookmark roots 4, and rebuildQuickAccess treats a first root only below 3 as
                // local storage.
                StorageRoot item = new StorageRoot(0, vol.enabled ? 2 : 1, vol.index, itemLabel, vol.path, vol.selected);
                this.entries.add(item);
                FileItem rootEntry = item.entry;
                // A volume that failed the write probe but matches a saved grant becomes a
                // document root: type 1, the granted tree as its single DocumentNode segment, and
                // marked selected.
                if (!vol.selected && !savedUriPaths.isEmpty()) {
                    for (int k = 0; k < savedUriPaths.size(); ++k) {
                        if (((String) savedUriPaths.get(k)).equals(vol.path)) {
                            rootEntry.segments = new DocumentNode[]{DocumentNode.fromTreeUri(this, (Uri) savedUris.get(k))};
                            rootEntry.type = 1;
                            item.selected = true;
                            break;
                        }
                    }
                }

                // Volumes that are still unselected are remembered by name for the grant request
                // chain.
                if (!item.selected) {
                    this.pendingVolumes.add(rootEntry.name);
                }
            }

            // Only the first pending volume is requested here, and only if the system can open a
            // document tree. The 1890 result opens the tree picker and the 1891 result stores the
            // grant and requests the next volume, so volumes are asked for one by one.
            if (!this.pendingVolumes.isEmpty() && (new Intent("android.intent.action.OPEN_DOCUMENT_TREE")).resolveActivity(this.getPackageManager()) != null) {
                String volumeLabel = (String) this.pendingVolumes.get(0);
                this.pendingVolumes.remove(volumeLabel);
                Intent intent = new Intent(this, StoragePermissionActivity.class);
                intent.putExtra("extra_volume", volumeLabel);
                this.startActivityForResult(intent, 1890);
            }

            savedUris.clear();
            savedUriPaths.clear();
        } else {
            this.emptyStorage = true;
        }

        // Flag 700 adds or removes cloud roots without sorting or refreshing adapters, which
        // matters in onCreate where the adapters do not exist yet. The sort and row count follow
        // right here instead.
        this.addRootsPlaceholder(700);
        Collections.sort(this.entries);
        this.updateEmptyState();
    }

    /**
     * True for subfolderState 2, and also for 1 unless hidden files are suppressed.
     * handleEntryClick and navigateToPath load or expand only entries that pass, and bookmark
     * roots get 0 so they never pass.
     */
    public final boolean isEditableEntry(FileItem entry) {
        if (this.hideSystemFiles) {
            return entry.subfolderState == 2;
        } else {
            return entry.subfolderState == 2 || entry.subfolderState == 1;
        }
    }

    /**
     * A user-resolvable error opens dialog 413 with the status and returns false; otherwise true
     * only for status 0, success. The error dialog reports back under request code 1943.
     */
    public final boolean checkPlayServices() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int result = api.isGooglePlayServicesAvailable(this);
        if (api.isUserResolvableError(result)) {
            Bundle args = new Bundle();
            args.putInt("play_service_result", result);
            this.showDialog(413, args);
            return false;
        } else {
            return result == 0;
        }
    }

    /**
     * Turns a tree or grid entry into a NavLocation and opens it. Document entries keep their last
     * DocumentNode, id-based cloud entries keep their name and id arrays, and all others use the
     * plain path.
     */
    public final void openEntry(FileItem entry, boolean pushHistory) {
        int type = entry.type;
        String path = entry.path;
        NavLocation loc;
        if (type == 1) {
            loc = new NavLocation(type, path, entry.lastSegment());
        } else if (entry.hasPathIds()) {
            loc = new NavLocation(type, entry.pathParts, entry.pathIds);
        } else {
            loc = new NavLocation(type, path);
        }

        this.navigateTo(loc, pushHistory);
    }

    /**
     * Switches the view to target. Unless buildCrumbs rejects it, the crumbs are rebuilt,
     * currentPath is replaced and navigateToPath expands and force-loads the folder; a rejected
     * target clears the view. Either way, selection mode ends.
     */
    public final void navigateTo(NavLocation target, boolean pushHistory) {
        // Re-opening the shown location does nothing, except in search mode 302, where it is the
        // way back to the unfiltered listing.
        if (this.uiState != 302 && target.isSameAs(this.currentPath)) {
            return;
        }

        // A local or document folder that cannot be listed but lies under a known root is refused
        // with a toast and the view stays put. If no root contains it, the code goes on,
        // buildCrumbs fails and the view is cleared.
        if (target.type < 2 && !TextUtils.isEmpty(target.path) && !isListablePath(target.path) && this.resolveCrumbPath(target) != null) {
            Toast.makeText(this, 2131820732, Toast.LENGTH_SHORT).show();
            return;
        }

        // The old location object is pushed, not a copy. Nothing is pushed while the folder picker
        // dialog is open.
        if (pushHistory && !this.bookmarkDialogOpen) {
            this.backStack.add(this.currentPath);
        }

        // scrollTarget -1 makes the next row count record the new folder's row so refreshAdapters
        // can scroll the tree to it.
        if (this.buildCrumbs(target)) {
            this.currentPath = target;
            this.scrollTarget = -1;
            this.navigateToPath(target, true);
        } else {
            if (this.crumbPopup != null) {
                this.updatePathLabel((NavLocation) null);
            }

            this.currentPath.clear();
            this.currentItems = null;
            this.visibleItems = null;
            this.listAdapter.notifyDataSetChanged();
            this.entryAdapter.notifyDataSetChanged();
        }

        // When not in selection mode, uiState drops back to 301 (which also ends search mode 302)
        // and the menu is refreshed; when selection was active, exitSelectionMode has already
        // finished the action mode and refreshed the menu.
        if (!this.exitSelectionMode()) {
            this.uiState = 301;
            this.onPrepareOptionsMenu(this.optionsMenu);
        }

        if (this.bookmarkDialogOpen) {
            this.pathText.setText(this.currentPath.path);
        }

    }

    /**
     * Replaces every bookmark root with fresh ones from Utils.bookmarks. A bookmark is kept only
     * if it lies under an existing root of the same type. Both outcomes finish by recounting rows,
     * redrawing the tree and rebuilding the quick-access menu.
     */
    public final void addBookmarkEntries() {
        // Removes old bookmark roots (priority 4) from the back, so each removal leaves the
        // unvisited indexes unchanged.
        for (int i = this.entries.size() - 1; i >= 0; --i) {
            if (((StorageRoot) this.entries.get(i)).priority == 4) {
                this.entries.remove(i);
            }
        }

        ArrayList bookmarks = Utils.bookmarks;
        if (bookmarks != null && !bookmarks.isEmpty()) {
            int bookmarkCount = bookmarks.size();
            for (int i = 0; i < bookmarkCount; ++i) {
                BookmarkEntry bookmarkEntry = (BookmarkEntry) bookmarks.get(i);
                NavLocation bookmark = bookmarkEntry.bookmark;
                boolean isChild = false;
                boolean rootSelected = false;
                int rootCount = this.entries.size();

                for (int k = 0; k < rootCount; ++k) {
                    StorageRoot root = (StorageRoot) this.entries.get(k);
                    FileItem rootEntry = root.entry;
                    // A root matches when its type is the same and either it is id-based and the
                    // bookmark has a first id, or the bookmark path starts with the root path and,
                    // for local and document types, can be listed.
                    if (bookmark.type != rootEntry.type) {
                        continue;
                    }

                    if (rootEntry.hasPathIds()) {
                        String[] ids = bookmark.ids;
                        if (ids != null && ids.length > 0 && ids[0] != null) {
                            isChild = true;
                        }
                    } else if (bookmark.path.startsWith(rootEntry.path) && (bookmark.type >= 2 || isListablePath(bookmark.path))) {
                        isChild = true;
                    }

                    // The bookmark inherits the matching root's selected flag, so a bookmark on
                    // storage without access is treated as not ready too.
                    if (isChild) {
                        rootSelected = root.selected;
                        break;
                    }
                }

                if (isChild) {
                    StorageRoot newRoot;
                    // Path bookmarks use the path constructor with priority 4; bookmarks carrying
                    // ids use the constructor that keeps the segment and id arrays.
                    if (bookmark.ids == null) {
                        newRoot = new StorageRoot(bookmark.type, 4, 2131230929, bookmarkEntry.name, bookmark.path, rootSelected);
                    } else {
                        newRoot = new StorageRoot(bookmarkEntry.name, bookmark.segments, bookmark.ids, bookmark.type, rootSelected);
                    }

                    // subfolderState 0 fails isEditableEntry, so handleEntryClick loads a bookmark
                    // root only when asked to force the load.
                    newRoot.entry.subfolderState = 0;
                    this.entries.add(newRoot);
                }
            }

            Collections.sort(this.entries);
            this.refreshAdapters();
            this.rebuildQuickAccess();
            return;
        }

        this.refreshAdapters();
        this.rebuildQuickAccess();
    }

    /**
     * Shows the current folder again: cached children are refiltered with nameFilter unless reload
     * is true, which forces a new load under result code 604. If the folder is not in the tree,
     * navigateTo is called, which returns at once for the same location unless uiState is 302.
     */
    public final void reloadCurrentFolder(String nameFilter, boolean reload) {
        FileItem entry = this.findEntryForPath(this.currentPath);
        if (entry != null) {
            ArrayList subItems = entry.children;
            if (subItems != null && !reload) {
                this.currentItems = subItems;
                this.filterEntries(entry.childCount, nameFilter);
            } else {
                this.handleEntryClick(entry, 604, true);
            }
        } else {
            this.navigateTo(this.currentPath, false);
        }

        // The search popup loses focus so key presses reach the list again.
        View popup = this.searchPopup;
        if (popup != null) {
            popup.clearFocus();
        }

    }

    /**
     * Recounts the tree rows from every root and toggles the empty-storage notice (8 is GONE, 0 is
     * VISIBLE). totalRows holds the sum of the earlier roots while each root is walked, so row
     * numbers are global: if the first root shows 3 rows, the second root's own row is number 3.
     */
    public final void updateEmptyState() {
        this.maxDepth = 0;
        this.visibleRows.clear();
        this.totalRows = 0;
        if (!this.entries.isEmpty()) {
            this.findViewById(2131296651).setVisibility(8);
            int size = this.entries.size();

            for (int i = 0; i < size; ++i) {
                StorageRoot root = (StorageRoot) this.entries.get(i);
                int rows = this.countVisibleEntries(root.entry, 0);
                this.totalRows += rows;
            }
        } else {
            this.findViewById(2131296651).setVisibility(0);
        }

    }

    /**
     * The positive button (-1) starts disabled, except in mode 404 with a non-empty pendingName
     * that does not yet exist in the current folder. FileNameWatcher then enables or disables it
     * as the text changes. Nothing happens if the field or dialog is null.
     */
    public final void bindNameValidator(EditText input, int mode, AlertDialog dialog, String baseName) {
        if (input != null && dialog != null) {
            Button okButton = dialog.getButton(-1);
            if (mode == 404 && !this.pendingName.equals("")) {
                if ((new File(this.currentPath.path, this.pendingName)).exists()) {
                    okButton.setEnabled(false);
                }
            } else {
                okButton.setEnabled(false);
            }

            input.addTextChangedListener(new FileNameWatcher(this, baseName, mode, okButton, 1));
        }
    }

    /**
     * Formats one line of the details dialog into detailValues. Slot -1 clears all; the details
     * dialog fills 0 name, 1 size, 2 type, 3 access, 4 date, 5 free space, 6 link and 7 EXIF
     * summary. Slots 1 and 5 use size, slots 1 and 3 use count, and a non-empty text overrides the
     * computed value where accepted.
     */
    public final void setDetailValue(int index, int count, String text, long size) {
        String[] values = this.detailValues;
        switch (index) {
            case -1:
                Arrays.fill(values, null);
                return;
            case 0:
                values[0] = this.getString(2131820834, text);
                return;
            case 1:
                // Size line: a negative size counts as 0. From 1024 bytes upward the exact count
                // with grouping is appended after the scaled size, and a count of 0 or more wraps
                // both in an item-count phrase: 2048 bytes gives the scaled form of 2 KB followed
                // by 2,048.
                if (TextUtils.isEmpty(text)) {
                    if (size < 0L) {
                        size = 0L;
                    }

                    StringBuilder sizeText = new StringBuilder(this.formatFileSize(size));
                    if ((float) size >= 1024.0F) {
                        sizeText.append(this.getString(2131820840, NumberFormat.getInstance().format(size)));
                    }

                    if (count >= 0) {
                        values[1] = this.getString(2131820837, this.getString(2131820831, count, sizeText.toString()));
                        return;
                    }

                    values[1] = this.getString(2131820837, sizeText.toString());
                    return;
                }

                values[1] = this.getString(2131820837, text);
                return;
            case 2:
                values[2] = this.getString(2131820841, TextUtils.isEmpty(text) ? this.getString(2131820842) : text);
                return;
            case 3:
                // In slot 3, count is a string-resource id used as the format around text, not a
                // number; 0 or less stores text as it is.
                if (count > 0) {
                    values[3] = this.getString(count, text);
                    return;
                }

                values[3] = text;
                return;
            case 4:
                values[4] = TextUtils.isEmpty(text) ? "" : this.getString(2131820775, text);
                return;
            case 5:
                // Free-space line: a size of 0 or more is formatted like slot 1, and a negative
                // size yields a fixed message.
                if (TextUtils.isEmpty(text)) {
                    if (size >= 0L) {
                        StringBuilder sizeText = new StringBuilder(this.formatFileSize(size));
                        if ((float) size >= 1024.0F) {
                            sizeText.append(this.getString(2131820840, NumberFormat.getInstance().format(size)));
                        }

                        values[5] = this.getString(2131820832, sizeText.toString());
                        return;
                    }

                    values[5] = this.getString(2131820833);
                    return;
                }

                values[5] = text;
                return;
            case 6:
                // Slots 6 and 7 are only written when text is non-empty; they keep their old value
                // otherwise, which is why the details dialog clears everything with -1 first.
                if (!TextUtils.isEmpty(text)) {
                    values[6] = this.getString(2131820843, text);
                }
                break;
            case 7:
                if (!TextUtils.isEmpty(text)) {
                    values[7] = this.getString(2131820826, text);
                    return;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shortcut with count and size both -1, so slot 1 treats the size as 0 and slot 5 falls back
     * to its fixed message when text is empty.
     */
    public final void setDetailText(int index, String text) {
        this.setDetailValue(index, -1, text, -1L);
    }

    /**
     * Labels the quick-access button for path. A path location needs a quick-access map with the
     * same type and exact path; an id location needs the same type, an id array of the same length
     * and the same last id. With no match the location's own name is used, and an empty location
     * gets a fixed label.
     */
    public final void updatePathLabel(NavLocation path) {
        if (path != null && !NavLocation.isEmpty(path)) {
            String selectedLabel = null;
            int size = this.quickAccessItems.size();
            if (path.ids == null) {
                for (int i = 0; i < size; ++i) {
                    HashMap map = (HashMap) this.quickAccessItems.get(i);
                    int mode = (Integer) map.get("type");
                    String checkPath = (String) map.get("path");
                    if (path.type == mode && path.path.equals(checkPath)) {
                        selectedLabel = (String) map.get("text");
                        break;
                    }
                }
            } else {
                for (int i = 0; i < size; ++i) {
                    HashMap map = (HashMap) this.quickAccessItems.get(i);
                    if ((Integer) map.get("type") != path.type) {
                        continue;
                    }

                    String[] checkIds = (String[]) map.get("id_array");
                    if (checkIds != null && checkIds.length == path.ids.length && checkIds[checkIds.length - 1].equals(path.ids[path.ids.length - 1])) {
                        selectedLabel = (String) map.get("text");
                        break;
                    }
                }
            }

            this.crumbPopup.setText(TextUtils.isEmpty(selectedLabel) ? path.getName() : selectedLabel);
        } else {
            this.crumbPopup.setText(2131820583);
        }

    }

    /**
     * The grid shares listAdapter, so each filterEntries redraws it. The column width is 256
     * pixels.
     */
    public final void setupGrid() {
        this.gridView.setAdapter(this.listAdapter);
        this.gridView.setColumnWidth(256);
        this.gridView.setOnItemClickListener(this.gridClickListener);
        this.gridView.setOnItemLongClickListener(this.gridLongClickListener);
    }

    /**
     * A package archive behind a content URI is handed to the installer action, anything else to
     * VIEW. On API 24 and later, flag 1 grants read access to the receiving app. With no matching
     * activity, dialog 410 appears when getViewerKind finds a built-in viewer kind, otherwise
     * dialog 411 to pick a type.
     */
    public final void openFileWith(Uri uri, String mimeType, boolean isDocument) {
        Intent intent;
        if (mimeType.equals("application/vnd.android.package-archive") && "content".equals(uri.getScheme())) {
            intent = new Intent("android.intent.action.INSTALL_PACKAGE");
        } else {
            intent = new Intent("android.intent.action.VIEW");
        }

        intent.setDataAndType(uri, mimeType);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(1);
        }

        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (this.getViewerKind(mimeType, isDocument) >= 0) {
                this.showDialog(410);
            } else {
                this.showDialog(411);
            }
        }

    }

    /**
     * Hands visibleItems to the viewer through the static Utils.imageList instead of the intent,
     * with imageIndex as the start. A list still held from an earlier launch is emptied first, and
     * the 1848 result drops the reference again.
     */
    public final boolean openImageViewer() {
        if (!this.buildInPicViewer) {
            return false;
        } else {
            int position = this.imageIndex;
            List images = this.visibleItems;
            List previous = Utils.imageList;
            if (previous != null) {
                previous.clear();
            }

            Utils.imageList = images;
            Intent intent = new Intent(this, ImageViewerActivity.class);
            intent.putExtra("extra_index", position);
            this.startActivityForResult(intent, 1848);
            return true;
        }
    }

    // Adds or removes the cloud roots according to network state and logins.
    public final void addRootsPlaceholder(int flag) {
        // The old value is kept so that flag 703 can detect whether connectivity changed.
        boolean connected = this.hasNetwork;
        this.hasNetwork = Utils.isOnline(this);
        // Flag 701 treats the network as gone whatever the real state, so every cloud root is
        // removed.
        boolean networkAvailable = flag != 701 && this.hasNetwork;
        // Flags above 702 (onResume passes 703) return early when the network state has not
        // changed; 700 to 702 always continue.
        if (flag > 702 && networkAvailable == connected) {
            return;
        }

        int placeholderIndex;
        StorageRoot placeholder;
        if (networkAvailable) {
            // Login flags are only refreshed while online; offline they keep their values but
            // every cloud root is removed below.
            this.boxLogin = BoxApi.isLoggedIn();
            this.dropboxLogin = DropboxApi.dropboxClient != null;
            this.googleDriveLogin = DriveHelper.isSignedIn(this);
            this.oneDriveLogin = OneDriveManager.prefs.getBoolean("one_drive_login", false);
        } else {
            // Going offline hides the cloud progress dialog of mode 5 and leaves a cloud location
            // for the empty location.
            this.showProgress(5, false);
            if (this.currentPath.type >= 2) {
                this.navigateTo(new NavLocation(), false);
            }
        }

        // Each cloud type owns one root with path "/", found by indexOfEntry. It is added once
        // when online and logged in and removed otherwise, in the order types 2, 3, 4, 5.
        placeholderIndex = this.indexOfEntry(2, "/");
        if (networkAvailable && this.boxLogin) {
            if (placeholderIndex < 0) {
                placeholder = new StorageRoot(2, 3, 2131230930, this.getString(2131821080), "/", true);
                this.entries.add(placeholder);
            }
        } else if (placeholderIndex >= 0) {
            this.entries.remove(placeholderIndex);
        }

        placeholderIndex = this.indexOfEntry(3, "/");
        if (networkAvailable && this.dropboxLogin) {
            if (placeholderIndex < 0) {
                placeholder = new StorageRoot(3, 3, 2131230932, this.getString(2131821081), "/", true);
                this.entries.add(placeholder);
            }
        } else if (placeholderIndex >= 0) {
            this.entries.remove(placeholderIndex);
        }

        placeholderIndex = this.indexOfEntry(4, "/");
        if (networkAvailable && this.googleDriveLogin) {
            if (placeholderIndex < 0) {
                placeholder = new StorageRoot(4, 3, 2131230935, this.getString(2131821083), "/", true);
                // The authorizer thread starts only when the type-4 root is first added, not on
                // every refresh.
                this.entries.add(placeholder);
                (new DriveAuthorizer(this.handler)).start();
            }
        } else if (placeholderIndex >= 0) {
            this.entries.remove(placeholderIndex);
        }

        placeholderIndex = this.indexOfEntry(5, "/");
        if (networkAvailable && this.oneDriveLogin) {
            if (placeholderIndex < 0) {
                placeholder = new StorageRoot(5, 3, 2131230937, this.getString(2131821085), "/", true);
                this.entries.add(placeholder);
            }
        } else if (placeholderIndex >= 0) {
            this.entries.remove(placeholderIndex);
        }

        // Flag 700 leaves sorting and adapter refresh to the caller, which is loadStorageRoots.
        if (flag != 700) {
            Collections.sort(this.entries);
            this.refreshAdapters();
            this.rebuildQuickAccess();
        }

    }

    /**
     * Copies detailValues into the open details view. -1 refreshes everything, 6 and 7 refresh
     * only their own views, and any value below 6 rebuilds the combined text in slot order 0, 2,
     * 1, 3, 4, 5, separating non-empty lines with blank lines. Does nothing when no details view
     * exists.
     */
    public final void updateDetailView(int changedIndex) {
        View detailView = this.detailView;
        if (detailView != null) {
            String[] values = this.detailValues;
            if (changedIndex == 6 || changedIndex == -1) {
                TextView textView = (TextView) detailView.findViewById(2131296867);
                String value = values[6];
                if (TextUtils.isEmpty(value)) {
                    textView.setVisibility(8);
                } else {
                    textView.setVisibility(0);
                    textView.setText(value);
                }
            }

            if (changedIndex == 7 || changedIndex == -1) {
                TextView textView = (TextView) this.detailView.findViewById(2131296469);
                String value = values[7];
                if (TextUtils.isEmpty(value)) {
                    textView.setVisibility(8);
                } else {
                    textView.setVisibility(0);
                    textView.setText(value);
                }
            }

            if (changedIndex < 6) {
                TextView textView = (TextView) this.detailView.findViewById(2131296558);
                String type = values[0];
                String file = values[2];
                String size = values[1];
                String dir = values[3];
                String date = values[4];
                String owner = values[5];
                textView.setText(new StringBuilder()
                        .append(TextUtils.isEmpty(type) ? "" : type + "\n\n")
                        .append(TextUtils.isEmpty(file) ? "" : file + "\n\n")
                        .append(TextUtils.isEmpty(size) ? "" : size + "\n\n")
                        .append(TextUtils.isEmpty(dir) ? "" : dir + "\n\n")
                        .append(TextUtils.isEmpty(date) ? "" : date + "\n\n")
                        .append(!TextUtils.isEmpty(owner) ? owner + "\n" : "").toString());
            }

        }
    }

    /**
     * Recounts the rows and redraws the tree. A pending row index of 0 or more is scrolled to once
     * and then replaced by -2; -1 stays, meaning the current folder was not found among the
     * visible rows.
     */
    public final void refreshAdapters() {
        this.updateEmptyState();
        this.entryAdapter.notifyDataSetChanged();
        int target = this.scrollTarget;
        if (target > -1) {
            this.listView.smoothScrollToPosition(target);
            this.scrollTarget = -2;
        }

    }

    // Sizes the header columns, shrinking text or hiding the size and date columns when the name column would not fit.
    public final void layoutColumns() {
        View header = this.findViewById(2131296775);
        int totalWidth = header.getWidth();
        // Five density-independent pixels of padding are added to every measured column width.
        int horizontalPadding = (int) (this.density * 5.0F);
        this.iconWidth = header.findViewById(2131296773).getWidth();
        // The smallest width the name column may get is the width of a fixed sample word in the
        // name header's font; it is never shrunk.
        int nameColumnMinWidth = (int) ((TextView) header.findViewById(2131296769)).getPaint().measureText("FileManagerEx");
        // textSizeSmall is in pixels; dividing by scaledDensity gives the floor in sp, the unit
        // TextView.setTextSize uses.
        int minTextSize = Math.round(this.textSizeSmall / this.scaledDensity);
        View sizeColumnContainer = header.findViewById(2131296770);
        TextView sizeHeaderProbe = (TextView) header.findViewById(2131296772);
        float preferredTextSize = this.textSizeMedium / this.scaledDensity;
        Paint paint = sizeHeaderProbe.getPaint();
        // The size column is sized to a wide sample size string so every formatted size fits.
        this.sizeColumnWidth = (int) paint.measureText("1888.88 MB") + horizontalPadding;
        // Each visible column is followed by a one-pixel separator, hence the + 1 terms.
        int nameSpace = totalWidth - (this.iconWidth + 1) - (this.sizeColumnWidth + 1);
        this.nameTextSize = Math.round(preferredTextSize);
        this.showNameColumn = true;
        // While the name column would be too narrow, the size header probe shrinks by one sp and
        // the size column is re-measured. Reaching the floor hides the size column (showNameColumn
        // false drives the size container's visibility below). Example: width 1000, icon 100, size
        // column 160 leaves 1000 - 101 - 161 = 738 pixels.
        if (nameSpace < nameColumnMinWidth) {
            while (nameSpace < nameColumnMinWidth) {
                if (this.nameTextSize <= minTextSize) {
                    this.showNameColumn = false;
                    break;
                }

                this.nameTextSize--;
                sizeHeaderProbe.setTextSize((float) this.nameTextSize);
                this.sizeColumnWidth = (int) paint.measureText("1888.88 MB") + horizontalPadding;
                nameSpace = totalWidth - (this.iconWidth + 1) - (this.sizeColumnWidth + 1);
            }

            // The probe only measures, so its text size is put back; nameTextSize keeps the shrunk
            // value for the rows.
            sizeHeaderProbe.setTextSize(preferredTextSize);
        } else {
            // A text size of 0 means the rows keep the theme's medium size.
            this.nameTextSize = 0;
        }

        View dateColumnContainer = header.findViewById(2131296764);
        TextView dateHeaderProbe = (TextView) header.findViewById(2131296766);
        if (this.showNameColumn) {
            float dateTextPreferred = this.textSizeMedium / this.scaledDensity;
            // maxDateWidth is what remains after the icon, the minimum name width and the size
            // column; dateBudget allows the date column about half the row. With width 1000, icon
            // 100, size 160 and minimum name 300: budget 500 - 100 - 160 - 3 = 237 and maximum
            // 437.
            int maxDateWidth = totalWidth - 3 - this.iconWidth - nameColumnMinWidth - this.sizeColumnWidth;
            int dateBudget = totalWidth / 2 - this.iconWidth - this.sizeColumnWidth - 3;
            if (maxDateWidth < 0) {
                maxDateWidth = 0;
            }

            if (dateBudget < 0) {
                dateBudget = 0;
            }

            // Tries each date format in order. The date text starts at the size column's shrunk
            // size, or the medium size when none was needed, and shrinks to the floor; a column
            // still over budget stays visible only within maxDateWidth, otherwise the next format
            // is tried.
            this.dateFormatIndex = -1;

            do {
                this.dateTextSize = this.nameTextSize == 0 ? Math.round(dateTextPreferred) : this.nameTextSize;
                this.dateFormatIndex++;
                String measureDate = this.dateFormats[this.dateFormatIndex].format(fixedDate);
                this.dateColumnWidth = (int) paint.measureText(measureDate) + horizontalPadding;
                paint = dateHeaderProbe.getPaint();
                this.showDateColumn = true;
                if (this.dateColumnWidth > dateBudget) {
                    while (this.dateColumnWidth > dateBudget && this.dateTextSize > minTextSize) {
                        this.dateTextSize--;
                        dateHeaderProbe.setTextSize((float) this.dateTextSize);
                        this.dateColumnWidth = (int) paint.measureText(measureDate) + horizontalPadding;
                    }

                    if (this.dateColumnWidth > dateBudget) {
                        this.showDateColumn = this.dateColumnWidth <= maxDateWidth;
                    }

                    dateHeaderProbe.setTextSize(dateTextPreferred);
                } else {
                    this.dateTextSize = 0;
                }
            } while (!this.showDateColumn && this.dateFormatIndex < this.dateFormats.length - 1);
        } else {
            this.showDateColumn = false;
        }

        // Modes 1 and 2 force both columns back on. If the name column would still fall short, the
        // remaining width is split evenly and all text drops to the floor: width 600, icon 80 and
        // minimum name 200 give (517 - 200) / 2 = 158 pixels each.
        int mode = this.fieldsDisplayMode;
        if (mode == 1 || mode == 2) {
            if (!this.showNameColumn) {
                this.showNameColumn = true;
                this.sizeColumnWidth = Math.min(this.iconWidth, this.sizeColumnWidth);
            }

            if (!this.showDateColumn) {
                this.showDateColumn = true;
                this.dateColumnWidth = Math.max(this.iconWidth, this.sizeColumnWidth);
            }

            int available = totalWidth - 3 - this.iconWidth;
            if (available - this.sizeColumnWidth - this.dateColumnWidth < nameColumnMinWidth) {
                this.sizeColumnWidth = this.dateColumnWidth = (available - nameColumnMinWidth) / 2;
                this.dateTextSize = minTextSize;
                this.nameTextSize = minTextSize;
            }
        }

        if (this.showNameColumn) {
            sizeColumnContainer.setVisibility(0);
            sizeColumnContainer.setLayoutParams(new LinearLayout.LayoutParams(this.sizeColumnWidth, -1));
        } else {
            sizeColumnContainer.setVisibility(8);
        }

        if (this.showDateColumn) {
            dateColumnContainer.setVisibility(0);
            dateColumnContainer.setLayoutParams(new LinearLayout.LayoutParams(this.dateColumnWidth, -1));
        } else {
            dateColumnContainer.setVisibility(8);
        }

        // The name column takes whatever width the icon and the visible columns leave, including
        // their separators.
        this.remainingWidth = totalWidth - (this.iconWidth + 1) - (this.showNameColumn ? this.sizeColumnWidth + 1 : 0) - (this.showDateColumn ? this.dateColumnWidth + 1 : 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.remainingWidth, -1);
        header.findViewById(2131296767).setLayoutParams(layoutParams);
    }

    /**
     * Replaces the breadcrumb buttons for location and returns whether it could. The first button
     * opens the owning root and takes the root entry's name when findEntryByPath matches; each
     * further segment gets a button for the path up to it. Root /storage/emulated/0 with location
     * .../0/DCIM/Camera gives buttons for 0, 0/DCIM and 0/DCIM/Camera.
     */
    public final boolean buildCrumbs(NavLocation location) {
        this.crumbLayout.removeAllViews();
        if (!NavLocation.isEmpty(location)) {
            ResolvedPath segments = this.resolveCrumbPath(location);
            if (segments != null) {
                FileItem root = segments.root;
                String pathStr = root.path;
                NavLocation crumbPath;
                if (location.ids == null) {
                    crumbPath = new NavLocation(location.type, pathStr);
                } else {
                    crumbPath = new NavLocation(location.type, root.pathParts, root.pathIds);
                }

                Button crumbButton = new Button(this);
                StorageRoot match = this.findEntryByPath(location.type, location.getPath());
                crumbButton.setText(match == null ? segments.names[0] : match.entry.name);
                crumbButton.setOnClickListener(new TvPathButtonListener(this, crumbPath, 0));
                this.crumbLayout.addView(crumbButton);

                for (int i = 1; i < segments.names.length; ++i) {
                    String name = segments.names[i];
                    NavLocation childPath;
                    if (location.ids == null) {
                        StringBuilder builder = new StringBuilder(pathStr);
                        String separator = "/";
                        // Joining avoids a double slash when the path so far already ends with
                        // one, such as a root of /.
                        if (pathStr.endsWith("/")) {
                            separator = "";
                        }

                        pathStr = builder.append(separator).append(name).toString();
                        childPath = new NavLocation(location.type, pathStr);
                    } else {
                        // Id-based crumbs take the first i + 1 names and ids, so each button opens
                        // the folder at that depth.
                        childPath = new NavLocation(location.type, Arrays.copyOf(location.segments, i + 1), Arrays.copyOf(location.ids, i + 1));
                    }

                    Button childButton = new Button(this);
                    childButton.setText(name);
                    childButton.setOnClickListener(new TvPathButtonListener(this, childPath, 1));
                    this.crumbLayout.addView(childButton);
                }

                if (this.crumbPopup != null) {
                    this.updatePathLabel(location);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Sets the action-mode title in mode 303 only. With no checked items it shows the selected
     * count, or a fixed text for one; when all selected items are checked it uses a second pair;
     * otherwise it shows the unchecked and checked counts, so 5 selected with 2 checked gives 3
     * and 2.
     */
    public final void updateSelectionTitle() {
        if (this.uiState == 303 && this.actionMode != null) {
            String titleText;
            if (this.checkedCount == 0) {
                if (this.selectedCount > 1) {
                    titleText = this.getString(2131821021, this.selectedCount);
                } else {
                    titleText = this.getString(2131821019);
                }
            } else if (this.checkedCount == this.selectedCount) {
                if (this.selectedCount > 1) {
                    titleText = this.getString(2131821023, this.selectedCount);
                } else {
                    titleText = this.getString(2131821022);
                }
            } else {
                titleText = this.getString(2131821020, this.selectedCount - this.checkedCount, this.checkedCount);
            }

            this.actionMode.setTitle(titleText);
        }

    }

    /**
     * Rebuilds the quick-access dropdown. When the first root has priority below 3 and exists, its
     * Pictures, DCIM, Music, Video and Download folders come first if present; then one entry per
     * root follows. A new DropDownButton replaces the old one only when the list is non-empty.
     */
    public final void rebuildQuickAccess() {
        Integer localType = 0;
        File quickAccessRoot = null;
        this.quickAccessItems.clear();
        if (!this.entries.isEmpty()) {
            StorageRoot rootEntry = (StorageRoot) this.entries.get(0);
            if (rootEntry.priority < 3) {
                quickAccessRoot = new File(rootEntry.entry.path);
            }
        }

        if (quickAccessRoot != null && quickAccessRoot.exists()) {
            HashMap map;
            if ((new File(quickAccessRoot, "Pictures")).isDirectory()) {
                map = new HashMap();
                map.put("pic", 2131230842);
                map.put("text", this.getString(2131820579));
                map.put("type", localType);
                map.put("path", quickAccessRoot.getAbsolutePath() + "/Pictures");
                this.quickAccessItems.add(map);
            }

            if ((new File(quickAccessRoot, "DCIM")).isDirectory()) {
                map = new HashMap();
                map.put("pic", 2131230839);
                map.put("text", this.getString(2131820576));
                map.put("type", localType);
                map.put("path", quickAccessRoot.getAbsolutePath() + "/DCIM");
                this.quickAccessItems.add(map);
            }

            if ((new File(quickAccessRoot, "Music")).isDirectory()) {
                map = new HashMap();
                map.put("pic", 2131230841);
                map.put("text", this.getString(2131820578));
                map.put("type", localType);
                map.put("path", quickAccessRoot.getAbsolutePath() + "/Music");
                this.quickAccessItems.add(map);
            }

            if ((new File(quickAccessRoot, "Video")).isDirectory()) {
                map = new HashMap();
                map.put("pic", 2131230843);
                map.put("text", this.getString(2131820580));
                map.put("type", localType);
                map.put("path", quickAccessRoot.getAbsolutePath() + "/Video");
                this.quickAccessItems.add(map);
            }

            if ((new File(quickAccessRoot, "Download")).isDirectory()) {
                map = new HashMap();
                map.put("pic", 2131230840);
                map.put("text", this.getString(2131820577));
                map.put("type", localType);
                map.put("path", quickAccessRoot.getAbsolutePath() + "/Download");
                this.quickAccessItems.add(map);
            }
        }

        int size = this.entries.size();
        for (int i = 0; i < size; ++i) {
            FileItem entry = ((StorageRoot) this.entries.get(i)).entry;
            HashMap map = new HashMap();
            map.put("pic", entry.iconRes);
            map.put("text", entry.name);
            map.put("type", entry.type);
            // Id-based roots store their name and id arrays instead of a path, which is the form
            // updatePathLabel matches against.
            if (entry.hasPathIds()) {
                map.put("path_array", entry.pathParts);
                map.put("id_array", entry.pathIds);
            } else {
                map.put("path", entry.path);
            }

            this.quickAccessItems.add(map);
        }

        // The open popup of the old button is dismissed so it does not outlive the button being
        // replaced.
        DropDownButton oldPopup = this.crumbPopup;
        if (oldPopup != null) {
            ListPopupWindow popupWindow = oldPopup.popup;
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }

        if (!this.quickAccessItems.isEmpty()) {
            SimpleAdapter quickAccessAdapter = new SimpleAdapter(this, this.quickAccessItems, 2131493036, new String[]{"pic", "text"}, new int[]{2131296780, 2131296781});
            this.crumbPopup = null;
            this.crumbPopup = new DropDownButton(this, this, quickAccessAdapter, 1);
            this.updatePathLabel(this.currentPath);
            ViewGroup crumbsContainer = (FrameLayout) this.findViewById(2131296779);
            crumbsContainer.removeAllViews();
            crumbsContainer.addView(this.crumbPopup);
        }

    }

    // Collects the visible tree rows depth-first and remembers the row of the current folder.
    public final int countVisibleEntries(FileItem entry, int currentTotal) {
        // An entry hidden under hideSystemFiles is skipped together with its whole subtree.
        if (entry != null && (!this.hideSystemFiles || !entry.hidden)) {
            ++currentTotal;
            if (this.maxDepth < entry.depth) {
                this.maxDepth = entry.depth;
            }

            this.visibleRows.add(entry);
            // While scrollTarget is -1, the first row whose type matches and whose path (ignoring
            // case) or id equals the current location sets the global row index; later matches are
            // ignored.
            if (this.scrollTarget == -1 && entry.type == this.currentPath.type) {
                if (this.currentPath.ids == null) {
                    if (entry.path.equalsIgnoreCase(this.currentPath.path)) {
                        this.scrollTarget = this.totalRows + currentTotal - 1;
                    }
                } else if (entry.id.equals(this.currentPath.getId())) {
                    this.scrollTarget = this.totalRows + currentTotal - 1;
                }
            }

            // Only children of expanded entries are counted, so collapsed branches add no rows.
            if (entry.expanded) {
                ArrayList children = entry.subfolders;
                if (children != null) {
                    int size = children.size();
                    for (int i = 0; i < size; ++i) {
                        currentTotal = this.countVisibleEntries((FileItem) children.get(i), currentTotal);
                    }
                }
            }
        }

        return currentTotal;
    }

    /**
     * Returns a built-in viewer kind, or -1 when there is none. Only when Utils.hasBuiltInPlayers
     * is set: audio or video gives 0 if the player activity in packageNames[0] cannot be resolved,
     * text gives 1, and a PDF document gives 9999. Audio or video with a resolvable player falls
     * through to -1.
     */
    public final int getViewerKind(String mimeType, boolean isDocument) {
        if (Utils.hasBuiltInPlayers) {
            if (mimeType.startsWith("audio") || mimeType.startsWith("video")) {
                Intent intent = new Intent();
                intent.setClassName(this.packageNames[0], this.packageNames[0] + ".InnoVideoPlayerActivity");
                if (this.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                    return 0;
                }
            }

            if (mimeType.startsWith("text")) {
                return 1;
            }

            if (isDocument && mimeType.startsWith("application/pdf")) {
                return 9999;
            }
        }

        return -1;
    }

    /**
     * Always dismisses the current progress dialog first, so at most one exists. Modes 2 to 5 pick
     * their own message and any other mode a common one; the dialog cannot be cancelled. Showing a
     * dialog also stops and drops the local HTTP server.
     */
    public final void showProgress(int mode, boolean show) {
        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.progressDialog = null;
        }

        if (show) {
            int message;
            switch (mode) {
                case 2:
                    message = 2131820572;
                    break;
                case 3:
                    message = 2131820573;
                    break;
                case 4:
                    message = 2131820574;
                    break;
                case 5:
                    message = 2131820575;
                    break;
                default:
                    message = 2131820571;
            }

            this.progressDialog = ProgressDialog.show(this, (CharSequence) null, this.getString(message), true, true);
            this.progressDialog.setCancelable(false);

            LocalHttpServer pending = this.httpServer;
            if (pending != null) {
                pending.stop();
                this.httpServer = null;
            }
        }

    }

    /**
     * Starts a background listing of a folder and returns true when the caller should wait for its
     * result. Non-folders and, without forceLoad, folders whose children are cached return false.
     * A running load of the same type is flagged to stop and replaced. Cloud types return true
     * even when offline or logged out and nothing starts.
     */
    public final boolean startLoadingTask(FileItem entry, int resultCode, boolean forceLoad) {
        if (entry == null) {
            return false;
        }

        boolean loadable = entry.isFolder;
        if (!loadable || (!forceLoad && entry.children != null)) {
            return false;
        }

        ActivityHandler resultHandler = this.handler;
        switch (entry.type) {
            // Local folders load without a progress dialog; documents and each cloud type show the
            // dialog mode equal to their type.
            case 0:
                if (this.localScanTask != null) {
                    this.localScanTask.stopped = true;
                    this.localScanTask = null;
                }

                this.localScanTask = new FileScanThread(this, entry, resultCode, null, resultHandler, 0);
                this.localScanTask.start();
                return true;
            case 1:
                if (this.documentTask != null) {
                    this.showProgress(1, false);
                    this.documentTask.stopped = true;
                    this.documentTask = null;
                }

                this.documentTask = new FileScanThread(this, entry, resultCode, null, resultHandler, 1);
                this.documentTask.start();
                this.showProgress(1, true);
                return true;
            case 2:
                if (this.hasNetwork && this.boxLogin) {
                    if (this.boxTask != null) {
                        this.showProgress(2, false);
                        this.boxTask.aborted = true;
                        this.boxTask = null;
                    }

                    this.boxTask = new CloudScanner(this, entry, resultCode, resultHandler, 0);
                    this.boxTask.start();
                    this.showProgress(2, true);
                }

                return true;
            case 3:
                if (this.hasNetwork && this.dropboxLogin) {
                    if (this.dropboxTask != null) {
                        this.showProgress(3, false);
                        this.dropboxTask.aborted = true;
                        this.dropboxTask = null;
                    }

                    this.dropboxTask = new CloudScanner(this, entry, resultCode, resultHandler, 1);
                    this.dropboxTask.start();
                    this.showProgress(3, true);
                }

                return true;
            case 4:
                if (this.hasNetwork && this.googleDriveLogin) {
                    if (this.googleDriveTask != null) {
                        this.showProgress(4, false);
                        this.googleDriveTask.cancelled = true;
                        this.googleDriveTask = null;
                    }

                    this.googleDriveTask = new DriveScanner(this, entry, resultCode, resultHandler);
                    this.googleDriveTask.start();
                    this.showProgress(4, true);
                }

                return true;
            case 5:
                if (this.hasNetwork && this.oneDriveLogin) {
                    if (this.oneDriveTask != null) {
                        this.showProgress(5, false);
                        this.oneDriveTask.failed = true;
                        this.oneDriveTask = null;
                    }

                    this.oneDriveTask = new OneDriveScanner(this, entry, resultCode, resultHandler);
                    this.oneDriveTask.start();
                    this.showProgress(5, true);
                }

                return true;
            default:
                return false;
        }
    }

    /**
     * True only when the root containing the current location is selected, that is writable or
     * granted. An unselected root optionally shows a toast; no owning root returns false silently.
     */
    public final boolean isCurrentEntryReady(boolean showMessage) {
        NavLocation location = this.currentPath;
        StorageRoot current = this.findEntryByPath(location.type, location.getPath());
        if (current != null) {
            if (current.selected) {
                return true;
            }

            if (showMessage) {
                Toast.makeText(this, this.getString(R.string.storage_not_ready, current.entry.name), Toast.LENGTH_SHORT).show();
            }
        }

        return false;
    }

    /**
     * Drops the pending operation: counters, selected paths, the source snapshot and checked flags
     * are cleared, operationState returns to 501 and the menu hides the paste item. Does nothing
     * when already 501.
     */
    public final void resetSearchState() {
        if (this.operationState != 501) {
            this.selectedCount = 0;
            this.checkedCount = 0;
            this.selectedPosition = 0;
            this.selectedPaths = null;
            this.selectedEntry.clear();
            this.checkedState.clear();
            this.operationState = 501;
            this.onPrepareOptionsMenu(this.optionsMenu);
        }
    }

    /**
     * Sizes of 0 or 1, and negative ones, use the first unit string, sizes below 1024 the second;
     * above that the size is divided by 1024 up to three times and formatted with
     * Utils.sizeFormat. Example: 5,242,880 bytes is 5120 after one division, still 1024 or more,
     * so 5 with the second-step unit.
     */
    public final String formatFileSize(long size) {
        if (size <= 1L) {
            return size + " " + this.getString(2131821073);
        } else if ((float) size < 1024.0F) {
            return size + " " + this.getString(2131821074);
        } else {
            float kilobytes = (float) size / 1024.0F;
            if (kilobytes < 1024.0F) {
                return Utils.sizeFormat.format(kilobytes) + " " + this.getString(2131821076);
            } else {
                float megabytes = kilobytes / 1024.0F;
                if (megabytes < 1024.0F) {
                    return Utils.sizeFormat.format(megabytes) + " " + this.getString(2131821077);
                } else {
                    return Utils.sizeFormat.format(megabytes / 1024.0F) + " " + this.getString(2131821075);
                }
            }
        }
    }

    /**
     * Builds visibleItems from currentItems. With no filter, a copy without hidden entries is made
     * only when hiding is on and the list is longer than totalCount; otherwise the same list is
     * shared. A filter keeps names containing it, ignoring case in the default locale. Non-empty
     * results are sorted and the grid redrawn.
     */
    public final void filterEntries(int totalCount, String nameFilter) {
        if (TextUtils.isEmpty(nameFilter)) {
            if (this.hideSystemFiles && this.currentItems.size() > totalCount) {
                this.visibleItems = new ArrayList<>(totalCount);
                for (FileItem entry : (List<FileItem>) this.currentItems) {
                    if (!entry.hidden) {
                        this.visibleItems.add(entry);
                    }
                }
            } else {
                this.visibleItems = this.currentItems;
            }
        } else {
            this.visibleItems = new ArrayList<>();
            for (FileItem entry : (List<FileItem>) this.currentItems) {
                if (this.hideSystemFiles && entry.hidden || !entry.name.toLowerCase(Locale.getDefault()).contains(nameFilter.toLowerCase(Locale.getDefault()))) {
                    continue;
                }

                this.visibleItems.add(entry);
            }
        }

        if (!this.visibleItems.isEmpty()) {
            Utils.sortItems(this.visibleItems, false);
        }

        this.listAdapter.notifyDataSetChanged();
    }

    /**
     * Fills selectedPaths from visibleItems in display order with each entry whose checked flag is
     * true, using the same three NavLocation forms as openEntry. The array has selectedCount
     * slots, so selectedCount must equal the number of true flags among the visible items.
     */
    public final void buildSelectedPaths() {
        this.selectedPaths = new NavLocation[this.selectedCount];
        int selectionIndex = 0;

        for (FileItem entry : (List<FileItem>) this.visibleItems) {
            String key = entry.id;
            String path = entry.path;
            Boolean isChecked = (Boolean) this.checkedState.get(key);
            if (isChecked != null && isChecked) {
                int type = entry.type;
                NavLocation location;
                if (type == 1) {
                    location = new NavLocation(type, path, entry.lastSegment());
                } else if (entry.hasPathIds()) {
                    location = new NavLocation(entry.type, entry.pathParts, entry.pathIds);
                } else {
                    location = new NavLocation(entry.type, path);
                }

                this.selectedPaths[selectionIndex] = location;
                ++selectionIndex;
            }
        }

    }

    /**
     * Outside mode 303 it returns false and does nothing. Otherwise it finishes the action mode if
     * there is one and refreshes the menu, but does not set uiState itself.
     */
    public final boolean exitSelectionMode() {
        if (this.uiState != 303) {
            return false;
        } else {
            ActionMode mode = this.actionMode;
            if (mode != null) {
                mode.finish();
            }

            this.onPrepareOptionsMenu(this.optionsMenu);
            return true;
        }
    }

    /**
     * Loads a folder only when forced, or when it passes isEditableEntry; returns
     * startLoadingTask's answer, so true means wait for the loader.
     */
    public final boolean handleEntryClick(FileItem entry, int resultCode, boolean forceLoad) {
        if (entry != null && entry.isFolder && (forceLoad || this.isEditableEntry(entry))) {
            return this.startLoadingTask(entry, resultCode, forceLoad);
        }

        return false;
    }

    // Expands the tree down to the location, loading folders that are not loaded yet, and shows its contents.
    public final void navigateToPath(NavLocation location, boolean forceLoad) {
        if (NavLocation.isEmpty(location)) {
            return;
        }

        ResolvedPath segments = this.resolveCrumbPath(location);
        if (segments == null) {
            return;
        }

        String[] names = segments.names;
        if (names == null || names.length == 0) {
            return;
        }

        FileItem current = segments.root;
        int rootType = current.type;
        // Starts from the root folder's own path: root parent plus first name, such as
        // /storage/emulated plus 0.
        String currentPath = new StringBuilder().append(segments.rootPath).append(segments.rootPath.endsWith("/") ? "" : "/").append(segments.names[0]).toString();
        // If the root still needs loading, its loader gets 603 when forcing and 602 otherwise, and
        // the walk stops. handleEntryResult maps both codes back to navigateToPath on currentPath,
        // so each finished load resumes the walk one level deeper.
        if (this.handleEntryClick(current, forceLoad ? 603 : 602, false)) {
            return;
        }

        current.expanded = true;
        if (segments.names.length > 1) {
            if (segments.ids != null) {
                // Id walk: each id after the first is looked up among the current node's
                // subfolders. Every match is expanded or loaded, but current only descends for ids
                // before the last, so the target stays a child of current for the forced step
                // below.
                for (int i = 1; i < segments.ids.length; ++i) {
                    String id = segments.ids[i];
                    ArrayList children = current.subfolders;
                    int size = children.size();

                    for (int k = 0; k < size; ++k) {
                        FileItem child = (FileItem) children.get(k);
                        if (!id.equals(child.id)) {
                            continue;
                        }

                        if (i < segments.ids.length - 1) {
                            current = child;
                        }

                        if (this.isEditableEntry(child) && !child.expanded) {
                            if (this.handleEntryClick(child, forceLoad ? 603 : 602, false)) {
                                return;
                            }

                            child.expanded = true;
                        }
                        break;
                    }
                }
            } else {
                // Path walk over the middle names only; the last name is the target, found below.
                // Type 3 compares paths in lower case. A middle folder that needs loading stops
                // the walk until its load result arrives.
                for (int i = 1; i < segments.names.length - 1; ++i) {
                    currentPath = new StringBuilder(currentPath).append(currentPath.endsWith("/") ? "" : "/").append(segments.names[i]).toString();
                    if (rootType == 3) {
                        currentPath = currentPath.toLowerCase(Locale.getDefault());
                    }

                    ArrayList children = current.subfolders;
                    int size = children.size();

                    for (int k = 0; k < size; ++k) {
                        FileItem child = (FileItem) children.get(k);
                        String childPath = child.path;
                        if (rootType == 3) {
                            childPath = childPath.toLowerCase(Locale.getDefault());
                        }

                        if (!currentPath.equals(childPath)) {
                            continue;
                        }

                        if (this.isEditableEntry(child) && !child.expanded) {
                            if (this.handleEntryClick(child, forceLoad ? 603 : 602, false)) {
                                return;
                            }

                            child.expanded = true;
                        }

                        current = child;
                        break;
                    }
                }
            }
        }

        // Forced display: the target child (or current itself for a one-segment location) is
        // loaded if uncached, otherwise its cached children are shown. Type 3 matches the target
        // path ignoring case.
        if (forceLoad) {
            if (segments.names.length > 1) {
                ArrayList children = current.subfolders;
                int size = children.size();

                for (int k = 0; k < size; ++k) {
                    FileItem child = (FileItem) children.get(k);
                    if (location.ids == null) {
                        String wanted = location.path;
                        String childPath = child.path;
                        if (rootType == 3 ? wanted.equalsIgnoreCase(childPath) : wanted.equals(childPath)) {
                            if (this.startLoadingTask(child, 603, false)) {
                                return;
                            }

                            // Document locations remember the DocumentNode of the folder they
                            // reached, so later calls can reuse it.
                            if (location.type == 1 && location.node == null) {
                                location.node = child.lastSegment();
                            }

                            this.currentItems = child.children;
                            this.filterEntries(child.childCount, null);
                            break;
                        }
                    } else if (location.getId().equals(child.id)) {
                        if (this.startLoadingTask(child, 603, false)) {
                            return;
                        }

                        this.currentItems = child.children;
                        this.filterEntries(child.childCount, null);
                        break;
                    }
                }
            } else {
                if (this.startLoadingTask(current, 603, false)) {
                    return;
                }

                if (location.type == 1 && location.node == null) {
                    location.node = current.lastSegment();
                }

                this.currentItems = current.children;
                this.filterEntries(current.childCount, null);
            }
        }

        this.refreshAdapters();
    }

    /**
     * Dispatches results of the screens this activity starts. A result code of -1 means RESULT_OK;
     * several branches chain into a new request, such as 1890 into 1891 or the Play services
     * checks into 1943 to 1946.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Handler handler = this.handler;
        ImageLoader loader = this.imageLoader;
        switch (requestCode) {
            case 1812:
                if (resultCode == -1) {
                    this.exitSelectionMode();
                }

                return;
            // Image viewer returned: the static list is released, and the loader is destroyed and
            // re-initialised with configHolder so it again runs with this activity's
            // configuration. The returned index scrolls the grid to the last image shown.
            case 1848:
                Utils.imageList = null;
                if (loader.isInited()) {
                    loader.destroy();
                }

                loader.init(this.configHolder);
                if (resultCode == -1) {
                    int index = data.getIntExtra("extra_index", -1);
                    if (index >= 0) {
                        this.gridView.smoothScrollToPosition(index);
                    }
                }

                return;
            case 1890:
                if (resultCode == -1) {
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    // Flags 195 are read, write, persistable and prefix grants (1 + 2 + 64 + 128),
                    // so the chosen tree can be kept across restarts.
                    intent.addFlags(195);
                    this.startActivityForResult(intent, 1891);
                }

                return;
            case 1891:
                if (resultCode == -1) {
                    ContentResolver resolver = this.getContentResolver();
                    Uri directoryUri = data.getData();
                    // Only the read and write bits (& 3) are accepted by
                    // takePersistableUriPermission.
                    int takeFlags = data.getFlags() & 3;
                    if (directoryUri != null) {
                        resolver.takePersistableUriPermission(directoryUri, takeFlags);
                        ArrayList pendingVols = this.pendingVolumes;
                        List<UriPermission> perms = this.getContentResolver().getPersistedUriPermissions();

                        for (int i = 0; i < perms.size(); ++i) {
                            Uri savedUri = perms.get(i).getUri();
                            if (savedUri != null) {
                                String treePath = DocumentPaths.getTreePath(this, savedUri);
                                if (treePath != null) {
                                    ArrayList roots = this.entries;
                                    int size = roots.size();

                                    for (int k = 0; k < size; ++k) {
                                        StorageRoot root = (StorageRoot) roots.get(k);
                                        FileItem rootEntry = root.entry;
                                        // Every still-unselected local root whose path matches a
                                        // persisted grant becomes a document root, the same
                                        // conversion loadStorageRoots applies at startup.
                                        if (rootEntry.type == 0 && !root.selected && !TextUtils.isEmpty(treePath) && treePath.equals(root.entry.path)) {
                                            rootEntry.segments = new DocumentNode[]{DocumentNode.fromTreeUri(this, savedUri)};
                                            rootEntry.type = 1;
                                            root.selected = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Then the next pending volume, if any, is asked for, continuing the
                        // one-at-a-time chain.
                        if (!pendingVols.isEmpty() && (new Intent("android.intent.action.OPEN_DOCUMENT_TREE")).resolveActivity(this.getPackageManager()) != null) {
                            String volume = (String) pendingVols.get(0);
                            pendingVols.remove(volume);
                            Intent intent = new Intent(this, StoragePermissionActivity.class);
                            intent.putExtra("extra_volume", volume);
                            this.startActivityForResult(intent, 1890);
                        }
                    }
                }

                return;
            // Settings returned with OK: every preference cached in fields is re-read. A refresh
            // request rebuilds the roots and goes to the empty location; otherwise only a change
            // of the hidden-files setting redraws the tree and refilters the open folder.
            case 1893:
                if (resultCode == -1) {
                    this.buildInPicViewer = this.prefs.getBoolean("build_in_pic_viewer", this.buildInPicViewer);
                    this.pdfThumbnail = this.prefs.getBoolean("pdf_thumbnail", this.pdfThumbnail);
                    this.overwritePasteFiles = this.prefs.getBoolean("overwrite_paste_files", this.overwritePasteFiles);
                    this.searchCurrentFolder = this.prefs.getBoolean("search_current_folder", this.searchCurrentFolder);
                    String fieldsPref = this.prefs.getString("fields_display", (String) null);
                    this.fieldsDisplayMode = fieldsPref == null ? 0 : Integer.parseInt(fieldsPref);
                    boolean prevHiddenFiles = this.hideSystemFiles;
                    this.hideSystemFiles = this.prefs.getBoolean("hide_system_files", prevHiddenFiles);
                    boolean needReloadStorage = false;
                    if (data != null) {
                        needReloadStorage = data.getBooleanExtra("extra_refresh", false);
                    }

                    if (needReloadStorage) {
                        this.loadStorageRoots();
                        this.navigateTo(new NavLocation(), true);
                    } else if (prevHiddenFiles ^ this.hideSystemFiles) {
                        this.refreshAdapters();
                        this.reloadCurrentFolder((String) null, false);
                    }

                    if (data != null) {
                        String action = data.getStringExtra("extra_action");
                        if (!TextUtils.isEmpty(action)) {
                            int actionIndex = -1;
                            // The requested action string is first mapped to an index and then
                            // executed; an unknown string maps to -1 and does nothing.
                            switch (action) {
                                case "clear_search_history":
                                    actionIndex = 0;
                                    break;
                                case "clear_cache":
                                    actionIndex = 1;
                                    break;
                                case "dropbox_logout":
                                    actionIndex = 2;
                                    break;
                                case "box_logout":
                                    actionIndex = 3;
                                    break;
                                case "one_drive_login":
                                    actionIndex = 4;
                                    break;
                                case "one_drive_logout":
                                    actionIndex = 5;
                                    break;
                                case "box_login":
                                    actionIndex = 6;
                                    break;
                                case "dropbox_login":
                                    actionIndex = 7;
                                    break;
                                case "google_drive_login":
                                    actionIndex = 8;
                                    break;
                                case "google_drive_logout":
                                    actionIndex = 9;
                                    break;
                                default:
                                    break;
                            }

                            switch (actionIndex) {
                                // Deletes every row of the history table and empties the in-memory
                                // suggestions.
                                case 0: {
                                    SQLiteDatabase database = this.historyDb.getWritableDatabase();
                                    database.execSQL("DELETE FROM history");
                                    database.close();
                                    this.searchHistory.clear();
                                    Toast.makeText(this, 2131821009, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Empties the memory cache and deletes the files in the disk-cache
                                // folder, then starts cleaner threads on that folder and on the
                                // app cache folder; only the second reports through the handler.
                                // Both getters throw if the loader was never initialised.
                                case 1: {
                                    this.showProgress(0, true);
                                    MemoryCache config = loader.getMemoryCache();
                                    if (config == null) {
                                        throw new IllegalStateException("ImageLoader must be init with configuration before using");
                                    }

                                    config.clear();
                                    DiskCache diskConfig = loader.getDiskCache();
                                    if (diskConfig == null) {
                                        throw new IllegalStateException("ImageLoader must be init with configuration before using");
                                    }

                                    File[] cachedFiles = diskConfig.getDirectory().listFiles();
                                    if (cachedFiles != null) {
                                        for (File cachedFile : cachedFiles) {
                                            cachedFile.delete();
                                        }
                                    }

                                    // The 0L argument is handed to each CacheCleaner with its
                                    // folder.
                                    new CacheCleaner(loader.getDiskCache().getDirectory(), 0L, (Handler) null).start();
                                    new CacheCleaner(this.getCacheDir(), 0L, handler).start();
                                    return;
                                }
                                case 2:
                                    (new DropboxLogoutTask(handler)).start();
                                    return;
                                // Logouts share one pattern: clear the login flag, let
                                // addRootsPlaceholder with 702 remove the root, and leave a
                                // location of that cloud type unless the refresh above already
                                // moved to the empty location.
                                case 3:
                                    BoxApi.logout();
                                    this.boxLogin = false;
                                    this.addRootsPlaceholder(702);
                                    if (!needReloadStorage && this.currentPath.type == 2) {
                                        this.navigateTo(new NavLocation(), true);
                                        return;
                                    }
                                    break;
                                case 4:
                                    handler.post(new MainTvRunnable(this, 1));
                                    return;
                                case 5:
                                    OneDriveManager.logout2();
                                    this.oneDriveLogin = false;
                                    this.addRootsPlaceholder(702);
                                    if (!needReloadStorage && this.currentPath.type == 5) {
                                        this.navigateTo(new NavLocation(), true);
                                        return;
                                    }
                                    break;
                                case 6:
                                    BoxApi.login(this, handler);
                                    return;
                                case 7:
                                    // Starts the OAuth2 flow; onResume picks up the token with
                                    // Auth.getOAuth2Token and compares it with the stored one.
                                    Auth.startOAuth2Authentication(this, "");
                                    return;
                                // Without Play services nothing happens. Without a chosen account,
                                // the picker opens if GET_ACCOUNTS is granted, else that
                                // permission is requested under 2426, whose grant opens the picker
                                // from onRequestPermissionsResult; with an account, the root is
                                // added at once.
                                case 8:
                                    if (this.checkPlayServices()) {
                                        String selectedAccountName;
                                        synchronized (DriveHelper.driveLock) {
                                            selectedAccountName = DriveHelper.credential.getSelectedAccountName();
                                        }

                                        if (TextUtils.isEmpty(selectedAccountName)) {
                                            if (h.checkSelfPermission(this, "android.permission.GET_ACCOUNTS") == 0) {
                                                DriveHelper.chooseAccount(this);
                                                return;
                                            }

                                            A.g_2.a(this, new String[]{"android.permission.GET_ACCOUNTS"}, 2426);
                                            return;
                                        }

                                        this.googleDriveLogin = true;
                                        this.addRootsPlaceholder(702);
                                        return;
                                    }
                                    break;
                                case 9:
                                    DriveHelper.signOut();
                                    this.googleDriveLogin = false;
                                    this.addRootsPlaceholder(702);
                                    if (!needReloadStorage && this.currentPath.type == 4) {
                                        this.navigateTo(new NavLocation(), true);
                                        return;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }

                return;
            // The Play services error dialog was dismissed without success, so availability is
            // checked again and the dialog may reappear.
            case 1943:
                if (resultCode != -1) {
                    this.checkPlayServices();
                }

                return;
            // Account picker: a returned account name is stored and the roots refreshed; any
            // cancellation or missing name signs out.
            case 1945:
                if (resultCode == -1 && data != null && data.getExtras() != null) {
                    String accountName = data.getStringExtra("authAccount");
                    if (accountName != null) {
                        DriveHelper.setAccountName(accountName);
                        this.addRootsPlaceholder(702);
                        return;
                    }

                    DriveHelper.signOut();
                    return;
                }

                DriveHelper.signOut();
                return;
            case 1946:
                if (resultCode != -1) {
                    DriveHelper.signOut();
                }

                return;
            // The all-files-access settings screen returned; the roots are scanned again, and
            // permissionRequested stops a second redirect.
            case 2425:
                this.loadStorageRoots();
                return;
            default:
                return;
        }

    }

    /**
     * Back first leaves search mode, then walks back through history. A search view that exists
     * and is expanded makes the press do nothing here.
     */
    @Override
    public final void onBackPressed() {
        SearchView popup = this.searchPopup;
        if (popup == null || popup.isIconified()) {
            // From search results, back returns to mode 301 and shows the folder unfiltered,
            // without touching history.
            if (this.uiState == 302) {
                this.uiState = 301;
                this.onPrepareOptionsMenu(this.optionsMenu);
                this.reloadCurrentFolder((String) null, false);
                return;
            }

            ArrayList history = this.backStack;
            if (history.isEmpty()) {
                super.onBackPressed();
                return;
            }

            // Pops until a usable location appears: the current location repeated, local folders
            // that no longer exist and cloud locations whose type is offline or logged out are
            // dropped. The empty location is always usable.
            while (!history.isEmpty()) {
                int lastIndex = history.size() - 1;
                NavLocation previous = (NavLocation) history.get(lastIndex);
                history.remove(lastIndex);
                if (previous.isSameAs(this.currentPath)) {
                    continue;
                }

                int type = previous.type;
                if (type < 2) {
                    if (NavLocation.isEmpty(previous)) {
                        this.navigateTo(previous, false);
                    } else {
                        File localPath = new File(previous.path);
                        if (!localPath.exists() || !localPath.isDirectory()) {
                            continue;
                        }

                        this.navigateTo(previous, false);
                    }
                } else {
                    boolean isAuthed = this.hasNetwork && (this.boxLogin && type == 2 || this.dropboxLogin && type == 3 || this.googleDriveLogin && type == 4 || this.oneDriveLogin && type == 5);
                    if (!isAuthed) {
                        continue;
                    }

                    this.navigateTo(previous, false);
                }
                break;
            }

            // The toast appears whenever history has run out, including right after its last entry
            // was opened, so the next press leaves through super.onBackPressed.
            if (history.isEmpty()) {
                Toast.makeText(this, 2131820587, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * setupLayout calls setContentView, so every view is rebuilt. The ad view is detached from its
     * old container first, the tree adapter and click listener are reattached, and the handler
     * runs uiHandler 100 ms later.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.adsEnabled) {
            this.adContainer.removeView(this.adView);
        }

        DropDownButton popup = this.crumbPopup;
        if (popup != null) {
            ListPopupWindow popupWindow = popup.popup;
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }

        this.setupLayout();
        if (this.listView.getAdapter() == null) {
            this.listView.setAdapter(this.entryAdapter);
        }

        this.listView.setOnItemClickListener(this.itemClickListener);
        this.refreshAdapters();
        this.handler.postDelayed(this.uiHandler, 100L);
    }

    /**
     * Setup order matters: text sizes and preferences come before setupLayout, which needs
     * adsEnabled, packageNames, promoIcons and menuAdapter; loadStorageRoots needs the content
     * view, and the adapters are created after it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupStyles();
        Handler handler = this.handler;
        this.billingManager = new BillingManager(this, handler);
        this.billingManager.initBillingClient();
        this.packageNames = this.getResources().getStringArray(2130903042);
        this.inflater = this.getLayoutInflater();
        // Opens the default preference file with mode 0, private to the app, and caches the
        // display options it holds.
        this.prefs = this.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), 0);
        this.buildInPicViewer = this.prefs.getBoolean("build_in_pic_viewer", true);
        this.pdfThumbnail = this.prefs.getBoolean("pdf_thumbnail", true);
        this.hideSystemFiles = this.prefs.getBoolean("hide_system_files", true);
        this.overwritePasteFiles = this.prefs.getBoolean("overwrite_paste_files", false);
        this.searchCurrentFolder = this.prefs.getBoolean("search_current_folder", false);
        String fieldsPref = this.prefs.getString("fields_display", (String) null);
        this.fieldsDisplayMode = fieldsPref == null ? 0 : Integer.parseInt(fieldsPref);
        if (this.billingManager.hasValidPurchase() || Utils.adFree) {
            this.adsEnabled = false;
        }

        // The options menu is built off screen so the FAB menu can list its items.
        try {
            this.optionsMenu = (Menu) Class.forName("com.android.internal.view.menu.MenuBuilder").getConstructor(Context.class).newInstance(this);
            this.onCreateOptionsMenu(this.optionsMenu);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The image loader gets this activity's decoder, stream provider and a file disk cache
        // named by hash codes; multiple sizes of one image are not kept in memory.
        ThumbnailDecoder thumbnailDecoder = new ThumbnailDecoder(this, new SizeLimitedImageDecoder(10));
        ThumbnailStreamProvider downloader = new ThumbnailStreamProvider(this);
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.imageDecoder(thumbnailDecoder);
        builder.imageDownloader(downloader);
        builder.diskCache(new FileDiskCache(StorageUtils.getCacheDirectory(this), StorageUtils.getIndividualCacheDirectory(this), new HashCodeFileNameGenerator()));
        this.configHolder = builder.build();
        this.imageLoader.init(this.configHolder);
        // mainRunnable runs on the shared handler three seconds after creation.
        handler.postDelayed(this.mainRunnable, 3000L);
        SharedPreferences boxPrefs = this.prefs;
        BoxApi.context = this;
        BoxApi.prefs = boxPrefs;
        // A Box session that was logged in before is restored on start, and the login flags of all
        // four cloud types are read from their helpers and preferences.
        if (BoxApi.isLoggedIn()) {
            BoxApi.login(BoxApi.context, handler);
        }

        this.boxLogin = BoxApi.isLoggedIn();
        SharedPreferences dropboxPrefs = this.prefs;
        DropboxApi.prefs = dropboxPrefs;
        if (dropboxPrefs != null) {
            String token = dropboxPrefs.getString("dbox_access_token_name", null);
            if (!TextUtils.isEmpty(token)) {
                DropboxApi.restoreClient(token);
            }
        }

        this.dropboxLogin = DropboxApi.dropboxClient != null;
        DriveHelper.init(this, this.prefs);
        this.googleDriveLogin = DriveHelper.isSignedIn(this);
        OneDriveManager.prefs = this.prefs;
        if (OneDriveManager.prefs.getBoolean("one_drive_login", false)) {
            OneDriveManager.login(this, handler);
        }

        this.oneDriveLogin = OneDriveManager.prefs.getBoolean("one_drive_login", false);
        // Promo icons come from a typed array and are copied into plain resource ids before it is
        // recycled.
        TypedArray icons = this.getResources().obtainTypedArray(2130903040);
        this.promoIcons = new int[icons.length()];

        for (int i = 0; i < this.promoIcons.length; ++i) {
            this.promoIcons[i] = icons.getResourceId(i, 0);
        }

        icons.recycle();
        this.menuAdapter = new FabMenuAdapter(this, this.optionsMenu);
        this.setupLayout();
        NavLocation initialPath = new NavLocation();
        this.hasNetwork = Utils.isOnline(this);
        this.loadStorageRoots();
        this.entryAdapter = new EntryListAdapter(this, 0);
        this.listView.setAdapter(this.entryAdapter);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.listAdapter = new FileListAdapter(this);
        this.setupGrid();
        this.setupStorageTabs();
        this.historyDb = new HistoryDbHelper(this, "FileSearchHistoryDB", null, 1, 1);
        // The same receiver listens for media mount changes on file URIs and for connectivity
        // changes; onDestroy unregisters it once, which removes both registrations.
        IntentFilter mediaMountFilter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
        mediaMountFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        mediaMountFilter.addAction("android.intent.action.MEDIA_REMOVED");
        mediaMountFilter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
        mediaMountFilter.addDataScheme("file");
        IntentFilter connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(this.storageReceiver, mediaMountFilter);
        this.registerReceiver(this.storageReceiver, connectivityFilter);
        // Opens the empty location first. onWindowFocusChanged later moves to the first root once
        // the window has focus.
        this.navigateTo(initialPath, true);
        this.rebuildQuickAccess();
        // A recorded PDF rendering failure turns PDF thumbnails off for good and shows dialog 417
        // with the failure text.
        if (this.pdfThumbnail && this.prefs.getString("pdf_render_failed", (String) null) != null) {
            this.pdfThumbnail = false;
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putBoolean("pdf_thumbnail", false);
            editor.apply();
            this.showDialog(417);
        }

    }

    /**
     * Builds each dialog id once; showDialog reuses the instance afterwards, so values read here
     * (names, titles, counts) are those of the first showing. onPrepareDialog attaches a dismiss
     * listener to every dialog.
     */
    @Override
    public final Dialog onCreateDialog(int id, Bundle args) {
        String emptyText = "";
        switch (id) {
            // Search dialog: the popup shares searchHistory and its adapter, so onQueryTextChange
            // refilling the list updates the suggestions; SearchCallback mode 10 handles picking
            // one.
            case 400: {
                this.searchPopup = new SearchDropdownPopup(this);
                this.searchPopup.setIconifiedByDefault(false);
                this.searchPopup.setOnQueryTextListener(this);
                SearchDropdownPopup popup = this.searchPopup;
                ArrayList history = this.searchHistory;
                ArrayAdapter historyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, history);
                SearchCallback pickListener = new SearchCallback(this, 10);
                popup.items = history;
                popup.adapter = historyAdapter;
                popup.callback = pickListener;
                return new AlertDialog.Builder(this).setView(this.searchPopup).create();
            }
            // Empty name input whose positive button uses DialogClickListener mode 0; the cancel
            // button only closes it.
            case 401: {
                View view = this.inflater.inflate(2131492937, null);
                this.nameEdit = (EditText) view.findViewById(2131296456);
                this.nameEdit.setText("");
                ((TextView) view.findViewById(2131296712)).setText(2131820763);
                return this.inputDialog = new AlertDialog.Builder(this).setTitle(2131820705).setView(view).setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogClickListener(this, 0))
                        .setNegativeButton(android.R.string.cancel, new CloseButtonListener()).create();
            }
            case 402:
                return new AlertDialog.Builder(this).setTitle(2131820702).setMessage(this.pendingName).setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new CloseButtonListener()).create();
            // Rename input pre-filled with the selected item's name, which is also kept in
            // pendingName to compare against; the label differs between folders and files.
            case 403: {
                View view = this.inflater.inflate(2131492937, null);
                this.nameEdit = (EditText) view.findViewById(2131296456);
                String currentName = this.pendingName = ((FileItem) this.visibleItems.get(this.selectedPosition)).name;
                this.nameEdit.setText(currentName, TextView.BufferType.EDITABLE);
                if (((FileItem) this.visibleItems.get(this.selectedPosition)).isFolder) {
                    ((TextView) view.findViewById(2131296712)).setText(2131820763);
                } else {
                    ((TextView) view.findViewById(2131296712)).setText(2131820761);
                }

                return this.inputDialog = new AlertDialog.Builder(this).setTitle(2131821000).setView(view).setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogClickListener(this, 4))
                        .setNegativeButton(android.R.string.cancel, new CloseButtonListener()).create();
            }
            case 404: {
                View view = this.inflater.inflate(2131492937, null);
                this.nameEdit = (EditText) view.findViewById(2131296456);
                if (this.selectedCount == 1) {
                    this.pendingName = ((FileItem) this.visibleItems.get(this.selectedPosition)).name;
                } else {
                    this.pendingName = this.currentPath.getName();
                }

                // A single selection uses the item name, several use the folder name, and .zip is
                // appended unless the name already ends with it in any case: Photos becomes
                // Photos.zip and a.ZIP stays as it is.
                if (!this.pendingName.toLowerCase(Locale.getDefault()).endsWith(".zip")) {
                    this.pendingName = this.pendingName + ".zip";
                }

                this.nameEdit.setText(this.pendingName, TextView.BufferType.EDITABLE);
                ((TextView) view.findViewById(2131296712)).setText(2131820761);
                return this.inputDialog = new AlertDialog.Builder(this).setTitle(2131820761).setView(view)
                        .setPositiveButton(android.R.string.ok, new DialogClickListener(this, 5))
                        .setNegativeButton(android.R.string.cancel, new CloseButtonListener()).create();
            }
            case 405: {
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle(Utils.getName(this.targetPath.path)).setMessage(this.pendingName)
                        .setPositiveButton(2131821093, new DialogClickListener(this, 6))
                        .setNegativeButton(android.R.string.cancel, new CloseButtonListener()).create();
                dialog.create(); // the buttons exist only once the dialog is created
                View button = dialog.getButton(-1);
                if (this.pendingName.equals("")) {
                    button.setEnabled(false);
                }

                return dialog;
            }
            // Folder picker: it reuses the tree adapter and click listener, so taps navigate the
            // main view. The flag set here makes navigateTo skip history and update pathText; the
            // list takes half the screen width and a third of its height.
            case 406: {
                View view = this.inflater.inflate(2131492935, null);
                View listPanel = view.findViewById(2131296435);
                View sidePanel = view.findViewById(2131296434);
                View upButton = view.findViewById(2131296427);
                this.pathText = (TextView) view.findViewById(2131296433);
                int screenWidth = Utils.screenWidth;
                int screenHeight = Utils.screenHeight;
                int halfScreen = screenWidth / 2;
                listPanel.setLayoutParams(new LinearLayout.LayoutParams(halfScreen, screenHeight / 3));
                sidePanel.setLayoutParams(new LinearLayout.LayoutParams(halfScreen, -1));
                upButton.setOnClickListener(new MainTvClickListener(this, 4));
                this.pathText.setText(this.currentPath.path);
                this.dialogListView = (ListView) view.findViewById(2131296432);
                this.dialogListView.setAdapter(this.entryAdapter);
                this.dialogListView.setOnItemClickListener(this.itemClickListener);
                this.bookmarkDialogOpen = true;
                return this.folderPickerDialog = new AlertDialog.Builder(this).setTitle(this.getString(2131821095, Utils.getName(this.targetPath.path)))
                        .setView(view).setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogClickListener(this, 11))
                        .setNegativeButton(android.R.string.cancel, new CloseButtonListener()).create();
            }
            case 407:
                return new AlertDialog.Builder(this).setTitle(2131821096).setMessage(this.pendingName).setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new CloseButtonListener()).create();
            // Details dialog: it fills detailValues synchronously for what can be read at once,
            // then renders them.
            case 408: {
                FileItem entry = (FileItem) this.visibleItems.get(this.selectedPosition);
                int title = entry.isFolder ? R.string.folder_details : R.string.file_details;
                this.detailView = this.inflater.inflate(2131492936, null);
                String path = entry.path;
                String mimeType = entry.mimeType;
                boolean isFolder = entry.isFolder;
                this.setDetailValue(-1, -1, null, -1L);
                this.setDetailText(0, entry.name);
                long modified = entry.dateModified;
                // Entries without a modification time (negative value) get an empty date line.
                this.setDetailText(4, modified >= 0L ? this.dateFormats[this.dateFormatIndex].format(new Date(modified)) : emptyText);
                if (entry.type < 2) {
                    File file = new File(path);
                    boolean canRead;
                    boolean canWrite;
                    // Local access comes from the file; document access requires a read grant on
                    // the last node's URI (mode 1) and a readable MIME type, and write access is
                    // asked of the node.
                    if (entry.type == 0) {
                        canRead = file.canRead();
                        canWrite = file.canWrite();
                    } else {
                        DocumentNode[] documents = entry.segments;
                        if (documents != null && documents.length > 0) {
                            DocumentNode document = documents[documents.length - 1];
                            Activity owner = document.activity;
                            Uri documentUri = document.uri;
                            canRead = owner.checkCallingOrSelfUriPermission(documentUri, 1) == 0
                                    && !TextUtils.isEmpty(DocumentPaths.queryString(owner, documentUri, "mime_type"));
                            canWrite = document.canWrite();
                        } else {
                            canWrite = false;
                            canRead = false;
                        }
                    }

                    // Access appears as three flags: D or -, then R or -, then W or -, so a
                    // readable, unwritable file shows -R-.
                    this.setDetailText(3, this.getString(2131820836,
                            new StringBuilder().append(isFolder ? "D" : "-").append(canRead ? "R" : "-")
                                    .append(canWrite ? "W" : "-").toString()));
                    // Free space is measured on the file system of the open folder, not of the
                    // entry, as available blocks times block size.
                    StatFs fs = new StatFs(this.currentPath.path);
                    long availableBlocks = fs.getAvailableBlocksLong();
                    this.setDetailValue(5, -1, null, fs.getBlockSizeLong() * availableBlocks);
                } else {
                    this.setDetailValue(3, 2131820835, this.getString(2131820774), -1L);
                    this.setDetailText(5, this.getString(2131820832, this.getString(2131820774)));
                    this.setDetailText(6, entry.link);
                }

                if (isFolder) {
                    this.setDetailValue(1, 0, null, 0L);
                } else {
                    this.setDetailValue(1, -1, null, entry.size);
                    this.setDetailText(2, mimeType);
                    // EXIF details are read only for local or document JPEG files; an IOException
                    // leaves the line empty.
                    if (entry.type < 2 && (mimeType.equals("image/jpeg") || mimeType.equals("image/pjpeg"))) {
                        String exifText;
                        try {
                            exifText = Utils.buildExifSummary(this, new android.media.ExifInterface(path));
                        } catch (IOException e) {
                            e.printStackTrace();
                            exifText = null;
                        }

                        this.setDetailText(7, exifText);
                    }
                }

                // Folders and cloud entries also start InfoCollectorThread with the handler, which
                // has access to the details slots.
                if (isFolder || entry.type >= 2) {
                    this.infoTask = new InfoCollectorThread(this, entry, this.handler);
                    this.infoTask.start();
                }

                this.updateDetailView(-1);
                return new AlertDialog.Builder(this).setTitle(title).setView(this.detailView)
                        .setPositiveButton(android.R.string.ok, null).create();
            }
            // Delete confirmation: one item is named; for several, the title depends on how many
            // are checked, with the same three cases as updateSelectionTitle.
            case 409: {
                int count = this.selectedCount;
                String titleText;
                if (count == 1) {
                    titleText = this.getString(R.string.delete_confirm_one, ((FileItem) this.visibleItems.get(this.selectedPosition)).name);
                } else {
                    int checked = this.checkedCount;
                    titleText = checked == 0 ? this.getString(2131820708, count)
                            : checked == count ? this.getString(2131820710, checked)
                            : this.getString(2131820709, count - checked, this.checkedCount);
                }

                return new AlertDialog.Builder(this).setTitle(titleText)
                        .setPositiveButton(android.R.string.ok, new DialogClickListener(this, 12))
                        .setNegativeButton(android.R.string.cancel, new CloseButtonListener()).create();
            }
            // Shown when no app opened a file although a built-in viewer kind exists; the message
            // includes lastError.
            case 410:
                return new AlertDialog.Builder(this).setTitle(2131820721).setMessage(this.getString(2131820720, this.lastError))
                        .setPositiveButton(android.R.string.ok, new DialogClickListener(this, 13))
                        .setNegativeButton(android.R.string.cancel, new DialogClickListener(this, 14)).create();
            // Lets the user retry pendingUri as text, image, audio or video; each row opens the
            // URI with that MIME type and is given the dialog.
            case 411: {
                View view = this.inflater.inflate(2131492933, null);
                View textRow = view.findViewById(2131296430);
                View imageRow = view.findViewById(2131296429);
                View audioRow = view.findViewById(2131296428);
                View videoRow = view.findViewById(2131296431);
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle(2131820988).setView(view).create();
                Uri uri = this.pendingUri;
                textRow.setOnClickListener(new OpenFileClickListener(this, dialog, "text/plain", uri, 1));
                Uri imageUri = this.pendingUri;
                imageRow.setOnClickListener(new OpenFileClickListener(this, dialog, "image/*", imageUri, 1));
                Uri audioUri = this.pendingUri;
                audioRow.setOnClickListener(new OpenFileClickListener(this, dialog, "audio/*", audioUri, 1));
                Uri videoUri = this.pendingUri;
                videoRow.setOnClickListener(new OpenFileClickListener(this, dialog, "video/*", videoUri, 1));
                return dialog;
            }
            case 412: {
                View view = View.inflate(this, 2131492932, null);
                CheckBox box = (CheckBox) view.findViewById(2131296388);
                box.setText(this.getString(2131820671));
                return new AlertDialog.Builder(this).setTitle(2131820667).setMessage(2131821089).setView(view)
                        .setCancelable(false).setPositiveButton(android.R.string.ok, new WarningClickListener(this, box, 1))
                        .setNegativeButton(android.R.string.cancel, new CloseButtonListener()).create();
            }
            // Play services error dialog for the status passed in args; it reports under request
            // code 1943.
            case 413: {
                int result = args.getInt("play_service_result");
                return GoogleApiAvailability.getInstance().getErrorDialog(this, result, 1943);
            }
            case 414:
                return new AlertDialog.Builder(this).setTitle(2131821016).setItems(this.dialogItems, new DialogClickListener(this, 1))
                        .setPositiveButton(android.R.string.ok, new CloseButtonListener()).create();
            // About dialog built in code. The title is a decoded string plus the app version, or a
            // decoded fallback when the version cannot be read; a purchase button appears only
            // while ads are enabled.
            case 415: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(2131820583);
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(1);
                layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                layout.setGravity(17);
                TextView titleView = new TextView(this, null, android.R.attr.textAppearanceLarge);
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
                titleParams.setMargins(0, 20, 0, 0);
                titleParams.gravity = 1;
                titleView.setTextSize(2, 24.0F);
                titleView.setGravity(17);
                titleView.setLayoutParams(titleParams);
                String titleText = decodeBase64("") + " ";
                try {
                    titleText = titleText + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    titleText = new StringBuilder(titleText).append(decodeBase64("")).toString();
                }

                titleView.setText(titleText);
                layout.addView(titleView);
                TextView infoView = new TextView(this, null, android.R.attr.textAppearanceMedium);
                LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(-2, -2);
                infoParams.setMargins(0, 10, 0, 20);
                infoParams.gravity = 1;
                infoView.setGravity(17);
                infoView.setLayoutParams(infoParams);
                infoView.setText(decodeBase64(""));
                // Mask 15 links web addresses, email addresses, phone numbers and map addresses in
                // the info text.
                Linkify.addLinks(infoView, 15);
                layout.addView(infoView);
                ImageView iconView = new ImageView(this);
                FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(-2, -2, 17);
                iconView.setImageResource(2131231008);
                iconView.setScaleType(ImageView.ScaleType.CENTER);
                iconView.setLayoutParams(iconParams);
                layout.addView(iconView);
                if (this.adsEnabled) {
                    Button button = new Button(this);
                    button.setText(2131820765);
                    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-2, -2);
                    buttonParams.setMargins(0, 20, 0, 10);
                    buttonParams.gravity = 1;
                    button.setGravity(17);
                    button.setLayoutParams(buttonParams);
                    button.setOnClickListener(new MainTvClickListener(this, 3));
                    layout.addView(button);
                }

                TextView linkView = new TextView(this);
                String linkHtml = "<a href=\""
                        + decodeBase64("")
                        + "\">" + this.getString(2131820999) + "</a>";
                LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(-2, -2);
                linkParams.setMargins(0, 10, 0, 0);
                linkParams.gravity = 1;
                linkView.setGravity(17);
                linkView.setLayoutParams(linkParams);
                linkView.setText(Html.fromHtml(linkHtml));
                linkView.setMovementMethod(LinkMovementMethod.getInstance());
                layout.addView(linkView);
                // The year is taken once from AppInfo.buildDate (Calendar field 1 is YEAR) and
                // cached in currentYear; every %d in the notice text is replaced with it.
                if (this.currentYear == 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(AppInfo.buildDate);
                    this.currentYear = calendar.get(1);
                }

                TextView copyrightView = new TextView(this, null, android.R.attr.textAppearanceSmall);
                LinearLayout.LayoutParams copyrightParams = new LinearLayout.LayoutParams(-2, -2);
                copyrightParams.setMargins(0, 10, 0, 20);
                copyrightParams.gravity = 1;
                copyrightView.setGravity(17);
                copyrightView.setLayoutParams(copyrightParams);
                int year = this.currentYear;
                copyrightView.setText(decodeBase64("")
                        .replace("%d", Integer.toString(year)));
                layout.addView(copyrightView);
                ScrollView scrollView = new ScrollView(this);
                scrollView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                scrollView.setForegroundGravity(17);
                scrollView.addView(layout);
                return builder.setView(scrollView).create();
            }
            case 416:
                return new AlertDialog.Builder(this).setTitle(2131820894)
                        .setAdapter(new EntryListAdapter(this, 1), new DialogClickListener(this, 2))
                        .setNegativeButton(android.R.string.cancel, new CloseButtonListener()).create();
            // Explains the recorded PDF failure; it cannot be cancelled and its OK button uses
            // DialogClickListener mode 3.
            case 417: {
                String failure = this.prefs.getString("pdf_render_failed", null);
                return new AlertDialog.Builder(this).setTitle(2131820995).setMessage(this.getString(2131820996, failure))
                        .setCancelable(false).setPositiveButton(android.R.string.ok, new DialogClickListener(this, 3)).create();
            }
            default:
                return null;
        }
    }

    /**
     * Inflates the single menu resource into whatever Menu is passed, whether the system's or the
     * off-screen one built in onCreate.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(2131623936, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Flags every running worker to stop and drops its reference, dismisses each dialog the
     * activity tracks, and removes the receiver and ad view. Static Box references are cleared
     * only when this activity is the one they hold, so a newer activity's session is left alone.
     */
    @Override
    public final void onDestroy() {
        LocalHttpServer pending = this.httpServer;
        if (pending != null) {
            pending.stop();
            this.httpServer = null;
        }

        FileScanThread folder = this.localScanTask;
        if (folder != null) {
            folder.stopped = true;
            this.localScanTask = null;
        }

        FileScanThread document = this.documentTask;
        if (document != null) {
            document.stopped = true;
            this.documentTask = null;
        }

        CloudScanner box = this.boxTask;
        if (box != null) {
            box.aborted = true;
            this.boxTask = null;
        }

        CloudScanner dropbox = this.dropboxTask;
        if (dropbox != null) {
            dropbox.aborted = true;
            this.dropboxTask = null;
        }

        DriveScanner drive = this.googleDriveTask;
        if (drive != null) {
            drive.cancelled = true;
            this.googleDriveTask = null;
        }

        OneDriveScanner oneDrive = this.oneDriveTask;
        if (oneDrive != null) {
            oneDrive.failed = true;
            this.oneDriveTask = null;
        }

        ZipTask zip = this.zipTask;
        if (zip != null) {
            zip.cancelled = true;
            this.zipTask = null;
        }

        FileUnzipper unzip = this.unzipTask;
        if (unzip != null) {
            unzip.cancelled = true;
            this.unzipTask = null;
        }

        FileCopier paste = this.pasteTask;
        if (paste != null) {
            paste.cancelled = true;
            this.pasteTask = null;
        }

        FileSearchThread search = this.searchTask;
        if (search != null) {
            search.cancelled = true;
            this.searchTask = null;
        }

        InfoCollectorThread info = this.infoTask;
        if (info != null) {
            info.cancelled = true;
            this.infoTask = null;
        }

        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.progressDialog = null;
        }

        Dialog input = this.inputDialog;
        if (input != null) {
            input.dismiss();
            this.inputDialog = null;
        }

        Dialog searching = this.searchProgress;
        if (searching != null) {
            searching.dismiss();
            this.searchProgress = null;
        }

        Dialog copying = this.copyProgress;
        if (copying != null) {
            copying.dismiss();
            this.copyProgress = null;
        }

        Dialog picker = this.folderPickerDialog;
        if (picker != null) {
            picker.dismiss();
            this.folderPickerDialog = null;
        }

        this.unregisterReceiver(this.storageReceiver);
        BaseAdView view = this.adView;
        if (view != null) {
            view.destroy();
        }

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

    // Typing the code on the remote switches back to the regular (non-TV) interface.
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Each key appends its character; keys without one add char 0, which breaks the prefix. On
        // a mismatch the buffer is emptied and the mismatching key is not kept, so after 2, 4, 2
        // then 9 the code must start over.
        char key = (char) event.getUnicodeChar();
        if ("24251104".startsWith(this.keyBuffer = this.keyBuffer + key)) {
            if ("24251104".equals(this.keyBuffer)) {
                SharedPreferences.Editor editor = this.prefs.edit();
                editor.putBoolean("force_tv_mode", false);
                editor.apply();
                this.startActivity(new Intent(this, MainActivity.class));
                this.finish();
            }
        } else {
            this.keyBuffer = "";
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Handles menu and FAB items and returns true for every id it knows, even when a precondition
     * stops the action.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Search shows dialog 400 and then binds the name validator to whatever input dialog and
        // field are current.
        if (id == 2131296593) {
            this.showDialog(400);
            this.bindNameValidator(this.nameEdit, 400, this.inputDialog, "");
            return true;
        }

        if (id == 2131296590) {
            // Pasting needs a pending operation and a ready destination. In state 503 the source
            // folder itself is refused.
            if (this.operationState != 501 && this.isCurrentEntryReady(true)) {
                if (this.selectedEntry.isSameAs(this.currentPath) && this.operationState == 503) {
                    Toast.makeText(this, 2131820734, Toast.LENGTH_SHORT).show();
                    return true;
                }

                // Mode bits: 1 for state 503 and 2 for overwrite, so 503 with overwrite gives 3
                // and 502 without gives 0.
                int pasteMode = (this.operationState == 503 ? 1 : 0) | (this.overwritePasteFiles ? 2 : 0);
                this.pasteTask = new FileCopier(this, this.selectedPaths, this.currentPath, pasteMode, this.handler);
                this.pasteTask.start();
                ProgressView progress = new ProgressView(this);
                this.copyProgress = progress;
                progress.style = 1;
                progress.setMax(this.selectedCount);
                this.copyProgress.initialize();
                ProgressView counter = this.copyProgress;
                counter.format = "%1d/%2d " + this.getString(R.string.size_bytes);
                counter.setDigits(2);
                if (this.operationState == 502) {
                    this.copyProgress.setTitle(this.getString(2131820704));
                } else {
                    this.copyProgress.setTitle(this.getString(2131820905));
                }

                this.copyProgress.setMessage("");
                this.copyProgress.setCancelable(false);
                this.copyProgress.setButton(-2, this.getString(android.R.string.cancel), new DialogClickListener(this, 8));
                this.copyProgress.show();
                return true;
            }
        } else {
            // Refresh rescans the roots, force-reloads the open folder and re-adds the bookmark
            // roots, which loadStorageRoots removed with the rest of the list.
            if (id == 2131296591) {
                this.loadStorageRoots();
                this.navigateToPath(this.currentPath, true);
                this.addBookmarkEntries();
                return true;
            }

            // This inverted test sends item 2131296586 past every other check to the name dialog
            // 401 at the end, shown only for a non-empty, ready location.
            if (id != 2131296586) {
                if (id == 2131296585) {
                    this.showProgress(0, true);
                    ViewGroup crumbs = this.crumbLayout;
                    // The bookmark is named after the last breadcrumb button's text; both
                    // runnables are handed to BookmarkSaver while the progress dialog is up.
                    new BookmarkSaver(this,
                            new BookmarkEntry(((Button) crumbs.getChildAt(crumbs.getChildCount() - 1)).getText().toString(),
                                    this.currentPath), new MainTvRunnable(this, 2), new MainTvRunnable(this, 3)).start();
                    return true;
                }

                // Settings receives the four login flags and answers under 1893, which re-reads
                // preferences and runs any requested action.
                if (id == 2131296594) {
                    Intent intent = new Intent(this, SettingsActivity.class);
                    intent.putExtra("box_login", this.boxLogin);
                    intent.putExtra("dropbox_login", this.dropboxLogin);
                    intent.putExtra("google_drive_login", this.googleDriveLogin);
                    intent.putExtra("one_drive_login", this.oneDriveLogin);
                    this.startActivityForResult(intent, 1893);
                    return true;
                }

                if (id == 2131296587) {
                    this.startActivityForResult(new Intent(this, BookmarkListActivity.class), 1912);
                    return true;
                }

                if (id == 2131296592) {
                    BillingManager billing = this.billingManager;
                    if (billing.ready) {
                        billing.launchBillingFlow();
                        return true;
                    }

                    Toast.makeText(this, 2131820726, Toast.LENGTH_LONG).show();
                    return true;
                }

                if (id == 2131296584) {
                    this.showDialog(415);
                    return true;
                }

                return super.onOptionsItemSelected(item);
            }

            if (!NavLocation.isEmpty(this.currentPath) && this.isCurrentEntryReady(true)) {
                this.showDialog(401);
                this.bindNameValidator(this.nameEdit, 401, this.inputDialog, "");
            }
        }

        return true;
    }

    /**
     * Pauses image loading and the ad, and cancels the bookmark loader; onResume always starts a
     * new one.
     */
    @Override
    public final void onPause() {
        this.imageLoader.pause();
        BookmarkLoader loader = this.bookmarkLoader;
        if (loader != null) {
            loader.cancelled = true;
            this.bookmarkLoader = null;
        }

        if (this.adsEnabled) {
            BaseAdView view = this.adView;
            if (view != null) {
                view.pause();
            }
        }

        super.onPause();
    }

    /**
     * Every dialog shown through showDialog gets a dismiss listener that knows its id.
     */
    @Override
    public final void onPrepareDialog(int id, Dialog dialog) {
        dialog.setOnDismissListener(new DialogDismissListener(this, id, 1));
    }

    /**
     * Sets item visibility from the browsing state and redraws the FAB menu, which lists the same
     * Menu; a null menu (when the off-screen menu could not be built) returns false.
     */
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        if (menu == null) {
            return false;
        }

        menu.findItem(2131296589).setVisible(false);
        menu.findItem(2131296588).setVisible(false);
        menu.findItem(2131296592).setVisible(this.hasNetwork && this.adsEnabled);
        menu.findItem(2131296584).setVisible(Utils.showAbout);
        // Search shows only outside mode 302, needs an open folder when searching the current
        // folder, and needs found storage when searching everywhere.
        menu.findItem(2131296593).setVisible((!this.searchCurrentFolder || !NavLocation.isEmpty(this.currentPath))
                && (this.searchCurrentFolder || !this.emptyStorage) && this.uiState != 302);
        if (this.uiState == 302) {
            menu.findItem(2131296591).setVisible(false);
            menu.findItem(2131296590).setVisible(false);
            menu.findItem(2131296586).setVisible(false);
        } else {
            // With no open folder, refresh, bookmark and item 2131296586 are hidden; paste follows
            // operationState.
            if (NavLocation.isEmpty(this.currentPath)) {
                menu.findItem(2131296591).setVisible(false);
                menu.findItem(2131296586).setVisible(false);
                menu.findItem(2131296585).setVisible(false);
            } else {
                menu.findItem(2131296591).setVisible(true);
                menu.findItem(2131296586).setVisible(true);
                menu.findItem(2131296585).setVisible(true);
            }

            menu.findItem(2131296590).setVisible(this.operationState != 501);
        }

        this.menuAdapter.notifyDataSetChanged();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Refills the suggestion list from the history table, sorted by text; an empty query lists all
     * entries. LIKE treats % and _ typed by the user as wildcards.
     */
    @Override
    public final boolean onQueryTextChange(String newText) {
        SQLiteDatabase db = this.historyDb.getWritableDatabase();
        Cursor cursor;
        if (TextUtils.isEmpty(newText)) {
            cursor = db.query("history", new String[]{"string"}, null, null, null, null, "string ASC");
        } else {
            String[] selectionArgs = {"%" + newText + "%"};
            cursor = db.query("history", new String[]{"string"}, "string LIKE ?", selectionArgs, null, null,
                    "string ASC");
        }

        ArrayList history = this.searchHistory;
        history.clear();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                history.add(cursor.getString(0));
                cursor.moveToNext();
            }
        }

        cursor.close();
        db.close();
        this.searchPopup.updatePopup();
        return true;
    }

    /**
     * Records the query in history, refreshing the time of an existing row or inserting a new one,
     * then runs the search and closes dialog 400.
     */
    @Override
    public final boolean onQueryTextSubmit(String query) {
        ContentValues values = new ContentValues();
        values.put("time", Long.valueOf((new Date()).getTime()));
        SQLiteDatabase db = this.historyDb.getWritableDatabase();
        Cursor cursor = db.query("history", new String[]{"_id"}, "string = ?", new String[]{query}, null,
                null, "string ASC");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            db.update("history", values, "_id=" + cursor.getInt(0), null);
        } else {
            values.put("string", query);
            db.insert("history", null, values);
        }

        cursor.close();
        db.close();
        // Current-folder search filters the open folder's cached items by name in mode 302; global
        // search runs FileSearchThread over every root with a cancellable progress dialog
        // (DialogClickListener mode 7).
        if (this.searchCurrentFolder) {
            this.uiState = 302;
            this.onPrepareOptionsMenu(this.optionsMenu);
            this.reloadCurrentFolder(query, false);
        } else {
            this.searchProgress = new ProgressDialog(this);
            this.searchProgress.setMessage(this.getString(2131821012) + "\n" + this.getString(2131821014, 0));
            this.searchProgress.setCancelable(false);
            this.searchProgress.setButton(-2, this.getString(android.R.string.cancel), new DialogClickListener(this, 7));
            this.searchProgress.show();
            this.searchTask = new FileSearchThread(this.entries, query, this.handler);
            this.searchTask.start();
        }

        this.dismissDialog(400);
        return true;
    }

    /**
     * 2425 grants storage access, so roots, the open folder and bookmarks are rebuilt; 2426 grants
     * account access, so the account picker opens. A denial does nothing.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2425) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                this.loadStorageRoots();
                this.navigateToPath(this.currentPath, true);
                this.addBookmarkEntries();
            }
        } else if (requestCode == 2426 && grantResults.length > 0 && grantResults[0] == 0) {
            DriveHelper.chooseAccount(this);
        }

    }

    /**
     * Rebuilds the date formats (short date with medium or short time) so a changed locale
     * applies, restarts the bookmark loader, reconnects billing and resumes the ad. A new OAuth2
     * token from the system login is stored and activated, and cloud roots are refreshed, forced
     * with 702 when the token changed, otherwise with 703.
     */
    @Override
    public final void onResume() {
        super.onResume();
        DateFormat[] formats = this.dateFormats;
        String oldToken = null;
        Arrays.fill(formats, null);
        formats[0] = DateFormat.getDateTimeInstance(3, 2);
        formats[1] = DateFormat.getDateTimeInstance(3, 3);
        this.imageLoader.resume();
        BookmarkLoader loader = this.bookmarkLoader;
        if (loader != null) {
            loader.cancelled = true;
            this.bookmarkLoader = null;
        }

        this.bookmarkLoader = new BookmarkLoader(this, this.handler);
        this.bookmarkLoader.start();
        if (!this.billingManager.ready && Utils.isOnline(this)) {
            BillingManager billing = this.billingManager;
            billing.PlayBillingClient client = billing.billingClient;
            if (client != null) {
                client.connect(billing.stateListener);
            }
        }

        if (this.adsEnabled) {
            this.adContainer.setVisibility(0);
            if (this.adView == null || !this.adLoaded) {
                this.adBanner.setVisibility(0);
            }

            BaseAdView view = this.adView;
            if (view != null) {
                view.resume();
                if (!this.adLoaded && Utils.isOnline(this)) {
                    this.hasNetwork = true;
                    this.adView.loadAd(this.adRequest);
                }
            }
        }

        // The stored token is read under the DropboxApi class lock and compared with the token
        // Auth returns; only a different non-null token counts as a new login.
        synchronized (DropboxApi.class) {
            SharedPreferences dropboxPrefs = DropboxApi.prefs;
            if (dropboxPrefs != null) {
                oldToken = dropboxPrefs.getString("dbox_access_token_name", null);
            }
        }

        String newToken = Auth.getOAuth2Token();
        boolean tokenChanged = newToken != null && !newToken.equals(oldToken);
        if (tokenChanged) {
            this.dropboxLogin = true;
            DropboxApi.storeAccessToken(newToken);
            DropboxApi.restoreClient(newToken);
        }

        this.addRootsPlaceholder(tokenChanged ? 702 : 703);
        DropboxApi.releaseClient(2);
        DriveHelper.releaseGeneration(3);
        OneDriveManager.releaseClient(3);
    }

    /**
     * The force_tv_mode preference defaults to true; when it is false this screen hands over to
     * MainActivity and finishes. onKeyUp is where it gets cleared.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (!this.prefs.getBoolean("force_tv_mode", true)) {
            this.startActivity(new Intent(this, MainActivity.class));
            this.finish();
        }

    }

    /**
     * Once the window has focus the header has real widths, so text sizes are refreshed and the
     * columns laid out. If nothing is open yet, the first root is opened with a history entry.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            this.setupStyles();
            this.layoutColumns();
            if (NavLocation.isEmpty(this.currentPath) && !this.entries.isEmpty()) {
                FileItem entry = ((StorageRoot) this.entries.get(0)).entry;
                this.navigateTo(entry.hasPathIds() ? new NavLocation(entry.type, entry.pathParts, entry.pathIds) : new NavLocation(entry.type, entry.path), true);
            }
        }

    }

    /**
     * Dispatches a finished load. 602 and 603 resume navigateToPath on the current location (603
     * forcing the list); 604 shows the entry's children; 605 refiltering the cached list; 606
     * reloads it from the source. Any other code expands the entry if it passes isEditableEntry
     * and redraws the tree.
     */
    public final void handleEntryResult(FileItem entry, int resultCode) {
        switch (resultCode) {
            case 602:
            case 603:
                this.navigateToPath(this.currentPath, resultCode == 603);
                return;
            case 604:
                this.refreshAdapters();
                if (entry.type == 1) {
                    NavLocation location = this.currentPath;
                    if (location.node == null) {
                        location.node = entry.lastSegment();
                    }
                }

                this.currentItems = entry.children;
                this.filterEntries(entry.childCount, null);
                return;
            case 605:
                this.refreshAdapters();
                this.reloadCurrentFolder(null, false);
                this.rebuildQuickAccess();
                return;
            case 606:
                this.reloadCurrentFolder(null, true);
                this.rebuildQuickAccess();
                return;
            default:
                if (this.isEditableEntry(entry)) {
                    entry.expanded = true;
                }

                this.refreshAdapters();
                return;
        }
    }

    /**
     * Finds the tree node of a location, or null when it is empty, has no root, or a level has not
     * been loaded. A segment with no matching child leaves current where it is, so the result can
     * be an ancestor of the folder asked for.
     */
    public final FileItem findEntryForPath(NavLocation location) {
        if (!NavLocation.isEmpty(location)) {
            ResolvedPath segments = this.resolveCrumbPath(location);
            if (segments != null) {
                String[] names = segments.names;
                // A single empty name means the location is the root itself.
                if (names.length == 1 && names[0].equals("")) {
                    return segments.root;
                }

                FileItem current = segments.root;
                if (current.hasPathIds()) {
                    for (int i = 0; i < segments.ids.length; ++i) {
                        String segmentKey = segments.ids[i];
                        ArrayList children = current.subfolders;
                        if (children == null) {
                            return null;
                        }

                        int size = children.size();
                        for (int k = 0; k < size; ++k) {
                            FileItem child = (FileItem) children.get(k);
                            if (segmentKey.equals(child.id)) {
                                current = child;
                                break;
                            }
                        }
                    }

                    return current;
                }

                String fullPath = segments.rootPath;
                for (int i = 0; i < segments.names.length; ++i) {
                    StringBuilder builder = new StringBuilder(fullPath);
                    String separator = "/";
                    if (fullPath.endsWith("/")) {
                        separator = "";
                    }

                    fullPath = builder.append(separator).append(segments.names[i]).toString();
                    ArrayList children = current.subfolders;
                    if (children == null) {
                        return null;
                    }

                    int size = children.size();
                    for (int k = 0; k < size; ++k) {
                        FileItem child = (FileItem) children.get(k);
                        if (fullPath.equals(child.path)) {
                            current = child;
                            break;
                        }
                    }
                }

                return current;
            }
        }

        return null;
    }

    // Splits a location into the storage root it lies under and the path segments below that root.
    public final ResolvedPath resolveCrumbPath(NavLocation loc) {
        if (NavLocation.isEmpty(loc)) {
            return null;
        }

        int rootType = loc.type;
        // Id-based locations are matched against roots by the path "/", which is how cloud roots
        // are stored.
        String rootPath = loc.ids == null ? loc.path : "/";
        int rootIndex = 0;
        FileItem rootEntry;
        String rootParent;
        while (true) {
            if (rootIndex >= this.entries.size()) {
                rootEntry = null;
                rootIndex = -1;
                rootParent = "";
                break;
            }

            int entryType = ((StorageRoot) this.entries.get(rootIndex)).entry.type;
            String entryPath = ((StorageRoot) this.entries.get(rootIndex)).entry.path;
            // The first root of the same type whose path prefixes the location wins, so the order
            // of entries decides ownership.
            if (entryType == rootType && rootPath.startsWith(entryPath)) {
                rootEntry = ((StorageRoot) this.entries.get(rootIndex)).entry;
                rootParent = Utils.getParent(entryPath);
                break;
            }

            rootIndex++;
        }

        if (rootIndex == -1) {
            return null;
        }

        ResolvedPath segments = new ResolvedPath();
        segments.root = rootEntry;
        segments.rootPath = rootParent.equals("") ? "/" : rootParent;
        if (loc.ids == null) {
            int rootLen = rootParent.length();
            String[] childNames;
            // Names come from the part after the root's parent: root /storage/emulated/0 and
            // location /storage/emulated/0/DCIM give parent /storage/emulated and names 0, DCIM. A
            // location no longer than the parent yields a single empty name.
            if (rootPath.length() > rootLen) {
                childNames = rootPath.substring(rootLen + 1).split("/");
            } else {
                childNames = new String[]{""};
            }

            // Cloud paths other than "/" get an empty first name standing for the cloud root.
            if (rootType >= 2 && !loc.path.equals("/")) {
                String[] withRoot = new String[childNames.length + 1];
                segments.names = withRoot;
                withRoot[0] = "";
                System.arraycopy(childNames, 0, withRoot, 1, childNames.length);
                return segments;
            }

            segments.names = childNames;
            return segments;
        }

        String[] pathArray = loc.segments;
        segments.names = Arrays.copyOf(pathArray, pathArray.length);
        // Id locations keep their arrays, with the first name blanked to stand for the root.
        segments.names[0] = "";
        String[] idArray = loc.ids;
        segments.ids = Arrays.copyOf(idArray, idArray.length);
        return segments;
    }

    /**
     * Exact match on type and path; -1 when absent. Used for the cloud roots stored at "/".
     */
    public final int indexOfEntry(int type, String path) {
        for (int i = 0; i < this.entries.size(); ++i) {
            FileItem entry = ((StorageRoot) this.entries.get(i)).entry;
            if (type == entry.type && path.equals(entry.path)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Prefix match on type and path, returning the first such root in entries order, or null.
     */
    public final StorageRoot findEntryByPath(int type, String path) {
        for (int i = 0; i < this.entries.size(); ++i) {
            StorageRoot root = (StorageRoot) this.entries.get(i);
            FileItem entry = root.entry;
            if (type == entry.type && path.startsWith(entry.path)) {
                return root;
            }
        }

        return null;
    }

    /**
     * Reads the theme's medium and small text sizes in pixels for layoutColumns; each styled array
     * is recycled after its single read.
     */
    public final void setupStyles() {
        int[] attrs = new int[]{android.R.attr.textSize};
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = this.getTheme();
        theme.resolveAttribute(2130968981, outValue, true);
        theme.resolveAttribute(android.R.attr.textAppearanceMedium, outValue, true);
        TypedArray style = this.obtainStyledAttributes(outValue.data, attrs);
        this.textSizeMedium = style.getDimensionPixelSize(0, 0);
        style.recycle();
        theme.resolveAttribute(android.R.attr.textAppearanceSmall, outValue, true);
        TypedArray smallStyle = this.obtainStyledAttributes(outValue.data, attrs);
        this.textSizeSmall = smallStyle.getDimensionPixelSize(0, 0);
        smallStyle.recycle();
    }

    // Finds volumes from the storage environment variables and the listing of the storage parent folder.
    public final StorageVolumeInfo[] scanSecondaryStorage() {
        String storageRoot = System.getenv("ANDROID_STORAGE");
        String primaryPath = System.getenv("EXTERNAL_STORAGE");
        String secondaryPath = System.getenv("SECONDARY_STORAGE");
        File primaryStorage;
        // EXTERNAL_STORAGE wins over the Environment directory; SECONDARY_STORAGE is optional.
        if (primaryPath == null) {
            primaryStorage = Environment.getExternalStorageDirectory();
        } else {
            primaryStorage = new File(primaryPath);
        }

        File secondaryStorage;
        if (secondaryPath == null) {
            secondaryStorage = null;
        } else {
            secondaryStorage = new File(secondaryPath);
        }

        // Without a listable primary folder the scan returns nothing, which lets the automatic
        // chain try the mount table.
        if (primaryStorage == null || !isDirectoryListable(primaryStorage)) {
            primaryStorage = Environment.getExternalStorageDirectory();
            if (primaryStorage == null || !isDirectoryListable(primaryStorage)) {
                return new StorageVolumeInfo[0];
            }
        }

        ArrayList volumeList = new ArrayList();
        StorageVolumeInfo primaryDesc = new StorageVolumeInfo();
        primaryDesc.path = primaryStorage.getAbsolutePath();
        // A removable primary is labelled as an SD card and enabled; a fixed one as internal
        // storage and not enabled.
        primaryDesc.id = Environment.isExternalStorageRemovable() ? this.getString(2131821086) : this.getString(2131821084);
        primaryDesc.index = Environment.isExternalStorageRemovable() ? 2131230938 : 2131230936;
        primaryDesc.selected = isWritableDirectory(primaryDesc.path);
        primaryDesc.enabled = Environment.isExternalStorageRemovable();
        volumeList.add(primaryDesc);
        if (secondaryStorage != null && isDirectoryListable(secondaryStorage)) {
            StorageVolumeInfo secondaryDesc = new StorageVolumeInfo();
            secondaryDesc.path = secondaryStorage.getAbsolutePath();
            secondaryDesc.id = this.getString(2131821086);
            secondaryDesc.index = 2131230938;
            secondaryDesc.selected = isWritableDirectory(secondaryDesc.path);
            secondaryDesc.enabled = true;
            volumeList.add(secondaryDesc);
        }

        // Without ANDROID_STORAGE, the folder to list is derived from the primary and secondary
        // paths, or from the primary alone.
        if (TextUtils.isEmpty(storageRoot)) {
            if (!TextUtils.isEmpty(primaryPath) && !TextUtils.isEmpty(secondaryPath)) {
                storageRoot = Utils.getParent(Utils.commonPrefix(primaryPath, secondaryPath)) + "/";
            } else {
                storageRoot = Utils.getParent(primaryStorage.getAbsolutePath()) + "/";
            }
        }

        Process process;
        try {
            process = (new ProcessBuilder()).command("/system/bin/ls", "-l", storageRoot).redirectErrorStream(true).start();
        } catch (IOException e) {
            e.printStackTrace();
            return new StorageVolumeInfo[0];
        }

        String primaryName = Utils.getName(primaryStorage.getAbsolutePath());
        InputStream processIn = null;
        BufferedReader reader = null;

        try {
            processIn = process.getInputStream();
            reader = new BufferedReader(new InputStreamReader(processIn));
            String line;

            nextLine:
            while ((line = reader.readLine()) != null) {
                // Lines with three columns or fewer are skipped. A symlink line ends in name ->
                // target; otherwise the last column is the name.
                String[] cols = line.split(" ");
                int colCount = cols.length;
                if (colCount <= 3) {
                    continue;
                }

                String name;
                String target;
                if (cols[colCount - 2].equals("->")) {
                    name = cols[colCount - 3];
                    target = cols[colCount - 1];
                } else {
                    name = cols[colCount - 1];
                    target = null;
                }

                // Entries that are, or point to, the primary or secondary folder are skipped,
                // since those volumes are already listed.
                if (name.equals(primaryName)) {
                    continue;
                }

                if (target != null && Utils.getName(target).equals(primaryName)) {
                    continue;
                }

                if (secondaryStorage != null) {
                    String secondaryName = Utils.getName(secondaryStorage.getAbsolutePath());
                    if (target != null && Utils.getName(target).equals(secondaryName)) {
                        continue;
                    }
                }

                String volumePath = new StringBuilder().append(storageRoot).append(storageRoot.endsWith("/") ? "" : "/")
                        .append(name).toString();
                if (primaryStorage.getAbsolutePath().contains(volumePath)) {
                    continue;
                }

                if (secondaryStorage != null && secondaryStorage.getAbsolutePath().contains(volumePath)) {
                    continue;
                }

                // A path that cannot be listed is replaced by its link target when that one can;
                // otherwise the line is skipped.
                if (!isListablePath(volumePath)) {
                    if (target == null) {
                        continue;
                    }

                    if (!isListablePath(target)) {
                        continue;
                    }

                    volumePath = target;
                }

                // An unwritable folder is kept only if it exists and has at least one entry.
                boolean isWritable = isWritableDirectory(volumePath);
                if (!isWritable) {
                    File volumeDir = new File(volumePath);
                    if (!volumeDir.exists() || !volumeDir.isDirectory()) {
                        continue;
                    }

                    File[] volumeFiles = volumeDir.listFiles();
                    if (volumeFiles == null || volumeFiles.length == 0) {
                        continue;
                    }
                }

                // A path under an existing volume is dropped. A link to an existing volume keeps
                // that volume when it is writable (relabelled as SD when the name or target
                // contains sd); an unwritable one is removed and replaced by this entry.
                int size = volumeList.size();
                for (int i = 0; i < size; ++i) {
                    StorageVolumeInfo existing = (StorageVolumeInfo) volumeList.get(i);
                    if (volumePath.startsWith(existing.path)) {
                        continue nextLine;
                    }

                    if (target != null && target.equals(existing.path)) {
                        if (existing.selected) {
                            if (existing.index != 2131230938 && (name.contains("sd") || target.contains("sd"))) {
                                existing.id = this.getString(2131821086);
                                existing.index = 2131230938;
                            }

                            continue nextLine;
                        }

                        volumeList.remove(existing);
                        break;
                    }
                }

                StorageVolumeInfo descriptor = new StorageVolumeInfo();
                descriptor.path = volumePath;
                String lowerPath = volumePath.toLowerCase(Locale.US);
                String lowerName = name.toLowerCase(Locale.US);
                // Names or paths with usb or udisk get the usb label, sd gets the SD label,
                // anything else the generic one.
                if (!lowerPath.contains("usb") && !lowerPath.contains("udisk") && !lowerName.contains("usb") && !lowerName.contains("udisk")) {
                    if (!lowerPath.contains("sd") && !lowerName.contains("sd")) {
                        descriptor.id = this.getString(2131821082);
                        descriptor.index = 2131230939;
                    } else {
                        descriptor.id = this.getString(2131821086);
                        descriptor.index = 2131230938;
                    }
                } else {
                    descriptor.id = this.getString(2131821088);
                    descriptor.index = 2131230939;
                }

                descriptor.selected = isWritable;
                descriptor.enabled = true;
                volumeList.add(descriptor);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            process.destroy();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }

            if (processIn != null) {
                try {
                    processIn.close();
                } catch (IOException e) {
                }
            }
        }

        StorageVolumeInfo[] volumes = (StorageVolumeInfo[]) volumeList.toArray(new StorageVolumeInfo[0]);
        volumeList.clear();
        return volumes;
    }

    // Reads the volume list of the StorageManager through reflection.
    public final StorageVolumeInfo[] getStorageVolumes() {
        // The StorageManager is fetched once and cached.
        if (this.storageManager == null) {
            this.storageManager = (StorageManager) this.getSystemService("storage");
        }

        StorageManager manager = this.storageManager;
        if (manager == null) {
            return new StorageVolumeInfo[0];
        }

        Method getVolumeListMethod;
        try {
            getVolumeListMethod = manager.getClass().getMethod("getVolumeList");
        } catch (Exception e) {
            e.printStackTrace();
            return new StorageVolumeInfo[0];
        }

        Object[] volumes;
        try {
            volumes = (Object[]) getVolumeListMethod.invoke(this.storageManager);
        } catch (Exception e) {
            e.printStackTrace();
            return new StorageVolumeInfo[0];
        }

        if (volumes != null && volumes.length != 0) {
            ArrayList volumeList = new ArrayList();

            for (int i = 0; i < volumes.length; ++i) {
                Object volume = volumes[i];

                try {
                    String path;
                    // Up to API 29 the path comes from getPath; later releases read getDirectory,
                    // which may be null, and a null path is not listable.
                    if (Build.VERSION.SDK_INT <= 29) {
                        path = (String) volume.getClass().getMethod("getPath").invoke(volume);
                    } else {
                        File dir = (File) volume.getClass().getMethod("getDirectory").invoke(volume);
                        if (dir != null) {
                            path = dir.getPath();
                        } else {
                            path = null;
                        }
                    }

                    if (isListablePath(path)) {
                        String state;
                        try {
                            state = (String) volume.getClass().getMethod("getState").invoke(volume);
                        } catch (Exception e) {
                            state = null;
                        }

                        // A missing state or mounted and mounted_ro are accepted; other states
                        // drop the volume.
                        if (TextUtils.isEmpty(state) || "mounted".equals(state) || "mounted_ro".equals(state)) {
                            String userLabel;
                            try {
                                userLabel = (String) volume.getClass().getMethod("getUserLabel").invoke(volume);
                            } catch (Exception e) {
                                userLabel = null;
                            }

                            String description;
                            try {
                                description = (String) volume.getClass().getMethod("getDescription", Context.class).invoke(volume, this);
                            } catch (Exception e) {
                                description = null;
                            }

                            // When isPrimary cannot be read, the first volume counts as primary;
                            // when isRemovable cannot be read, every volume after the first counts
                            // as removable.
                            boolean isPrimary;
                            try {
                                Object primaryFlag = volume.getClass().getMethod("isPrimary").invoke(volume);
                                isPrimary = primaryFlag != null && (Boolean) primaryFlag;
                            } catch (Exception e) {
                                e.printStackTrace();
                                isPrimary = i == 0;
                            }

                            boolean isRemovable;
                            try {
                                Object removableFlag = volume.getClass().getMethod("isRemovable").invoke(volume);
                                isRemovable = removableFlag != null && (Boolean) removableFlag;
                            } catch (Exception e) {
                                e.printStackTrace();
                                isRemovable = i > 0;
                            }

                            StorageVolumeInfo desc = new StorageVolumeInfo();
                            // The user label becomes the title and the description the id; their
                            // lower-case copies are only used for matching below.
                            if (!TextUtils.isEmpty(userLabel)) {
                                desc.title = userLabel;
                                userLabel = userLabel.toLowerCase(Locale.US);
                            }

                            if (!TextUtils.isEmpty(description)) {
                                desc.id = description;
                                description = description.toLowerCase(Locale.US);
                            }

                            desc.path = path;
                            desc.selected = isWritableDirectory(path);
                            desc.enabled = isRemovable;
                            // A fixed primary is always labelled internal; a removable primary and
                            // other volumes keep their description when present and otherwise get
                            // the usb, SD or generic label chosen from the path, description and
                            // user label.
                            if (isPrimary) {
                                if (!isRemovable) {
                                    desc.id = this.getString(2131821084);
                                    desc.index = 2131230936;
                                } else {
                                    desc.index = 2131230938;
                                    if (TextUtils.isEmpty(desc.id)) {
                                        desc.id = this.getString(2131821086);
                                    }
                                }
                            } else {
                                String lowerPath = path.toLowerCase(Locale.US);
                                if (!lowerPath.contains("usb") && !lowerPath.contains("udisk")
                                        && (description == null || !description.contains("usb") && !description.contains("udisk"))
                                        && (userLabel == null || !userLabel.contains("usb") && !userLabel.contains("udisk"))) {
                                    if (!lowerPath.contains("sd") && (description == null || !description.contains("sd"))
                                            && (userLabel == null || !userLabel.contains("sd"))) {
                                        desc.index = 2131230939;
                                        if (TextUtils.isEmpty(desc.id)) {
                                            desc.id = this.getString(2131821082);
                                        }
                                    } else {
                                        desc.index = 2131230938;
                                        if (TextUtils.isEmpty(desc.id)) {
                                            desc.id = this.getString(2131821086);
                                        }
                                    }
                                } else {
                                    desc.index = 2131230939;
                                    if (TextUtils.isEmpty(desc.id)) {
                                        desc.id = this.getString(2131821088);
                                    }
                                }
                            }

                            volumeList.add(desc);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            StorageVolumeInfo[] result = (StorageVolumeInfo[]) volumeList.toArray(new StorageVolumeInfo[0]);
            volumeList.clear();
            return result;
        }

        return new StorageVolumeInfo[0];
    }

    // Parses the output of the mount command and keeps mounted, listable storage folders.
    public final StorageVolumeInfo[] scanMountTable() {
        ArrayList volumeList = new ArrayList();
        File externalStorage = Environment.getExternalStorageDirectory();
        if (externalStorage != null && externalStorage.exists()) {
            // Symlinks are resolved so the primary mount can be recognised by its real path.
            String primaryPath = resolveSymlinkTarget(externalStorage.getPath());
            Process process;
            try {
                process = (new ProcessBuilder()).command("mount").redirectErrorStream(true).start();
            } catch (IOException e) {
                e.printStackTrace();
                return new StorageVolumeInfo[0];
            }

            InputStream mountIn = null;
            BufferedReader reader = null;
            try {
                mountIn = process.getInputStream();
                reader = new BufferedReader(new InputStreamReader(mountIn));
                boolean primaryFound = false;
                String line;

                nextLine:
                while ((line = reader.readLine()) != null) {
                    StringTokenizer tokenizer = new StringTokenizer(line, " ");
                    if (Utils.equalsAny(tokenizer.nextToken(), rootFsTypes) || Utils.containsAny(tokenizer.nextToken(), secureDirNames)
                            || Utils.equalsAny(tokenizer.nextToken(), virtualFsTypes)) {
                        continue;
                    }

                    String[] parts = line.split(" ");
                    if (parts.length <= 1) {
                        continue;
                    }

                    int pathIndex = -1;
                    String mountPoint = null;
                    // The mount point is the first token that starts with a slash and can be
                    // listed; lines without one are skipped.
                    for (int i = 0; i < parts.length; ++i) {
                        mountPoint = parts[i];
                        if (!TextUtils.isEmpty(mountPoint) && mountPoint.startsWith("/") && isListablePath(mountPoint)) {
                            pathIndex = i;
                            break;
                        }
                    }

                    if (pathIndex < 0) {
                        continue;
                    }

                    boolean isWritable = isWritableDirectory(mountPoint);
                    if (!isWritable) {
                        File mountDir = new File(mountPoint);
                        if (!mountDir.exists() || !mountDir.isDirectory()) {
                            continue;
                        }

                        File[] mountFiles = mountDir.listFiles();
                        if (mountFiles == null || mountFiles.length == 0) {
                            continue;
                        }
                    }

                    // A primary candidate is a writable fuse mount without ext_ whose last name
                    // has no 1, 2 or 3; only the first one is taken.
                    boolean isPrimary = line.contains("fuse") && !line.contains("ext_") && isWritable;
                    String mountName = Utils.getName(mountPoint);
                    if (mountName.contains("1") || mountName.contains("2") || mountName.contains("3")) {
                        isPrimary = false;
                    }

                    if (primaryFound && isPrimary) {
                        continue;
                    }

                    String resolvedPath = resolveSymlinkTarget(parts[pathIndex]);
                    // When the candidate is the resolved external storage folder, earlier
                    // not-enabled (primary-style) entries are removed so this one stands as the
                    // primary.
                    if (isPrimary && primaryPath.equals(resolvedPath)) {
                        for (int i = volumeList.size() - 1; i >= 0; --i) {
                            if (!((StorageVolumeInfo) volumeList.get(i)).enabled) {
                                volumeList.remove(i);
                            }
                        }

                        primaryFound = true;
                    }

                    // A path under an existing volume is dropped. Among same-named volumes, an
                    // unwritable newcomer yields to a writable one, and a writable newcomer
                    // replaces an unwritable one; two writable ones are both kept.
                    int size = volumeList.size();
                    for (int i = 0; i < size; ++i) {
                        StorageVolumeInfo existing = (StorageVolumeInfo) volumeList.get(i);
                        if (resolvedPath.startsWith(existing.path)) {
                            continue nextLine;
                        }

                        if (!Utils.getName(existing.path).equals(Utils.getName(resolvedPath))) {
                            continue;
                        }

                        if (!isWritable) {
                            if (existing.selected) {
                                continue nextLine;
                            }

                            continue;
                        }

                        if (existing.selected) {
                            continue;
                        }

                        volumeList.remove(existing);
                        break;
                    }

                    StorageVolumeInfo descriptor = new StorageVolumeInfo();
                    descriptor.path = resolvedPath;
                    if (isPrimary) {
                        descriptor.id = this.getString(2131821084);
                        descriptor.index = 2131230936;
                        descriptor.selected = isWritable;
                        descriptor.enabled = false;
                    } else {
                        String lowerPath = resolvedPath.toLowerCase(Locale.US);
                        if (!lowerPath.contains("usb") && !lowerPath.contains("udisk")) {
                            // A non-primary mount that is the resolved external storage folder, or
                            // whose path contains sd, gets the SD label.
                            if (!lowerPath.contains("sd") && !primaryPath.equals(resolvedPath)) {
                                descriptor.id = this.getString(2131821082);
                                descriptor.index = 2131230939;
                            } else {
                                descriptor.id = this.getString(2131821086);
                                descriptor.index = 2131230938;
                            }
                        } else {
                            descriptor.id = this.getString(2131821088);
                            descriptor.index = 2131230939;
                        }

                        descriptor.selected = isWritable;
                        descriptor.enabled = true;
                    }

                    volumeList.add(descriptor);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                process.destroy();
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }

                if (mountIn != null) {
                    try {
                        mountIn.close();
                    } catch (IOException e) {
                    }
                }
            }

            // If nothing survived, the external storage folder is returned as a selected internal
            // volume, so this scanner returns at least one volume whenever that folder exists.
            if (volumeList.isEmpty()) {
                StorageVolumeInfo descriptor = new StorageVolumeInfo();
                descriptor.path = externalStorage.getPath();
                descriptor.id = this.getString(2131821084);
                descriptor.index = 2131230936;
                descriptor.selected = true;
                descriptor.enabled = false;
                volumeList.add(descriptor);
            }

            StorageVolumeInfo[] volumes = (StorageVolumeInfo[]) volumeList.toArray(new StorageVolumeInfo[0]);
            volumeList.clear();
            return volumes;
        }

        return new StorageVolumeInfo[0];
    }

    /**
     * Stores screen metrics (some in Utils statics) and rebuilds the content view and the FAB menu
     * popup. With ads on it builds the promo row and a fresh banner, destroying any old one;
     * otherwise it hides the ad container. Runs from onCreate and on every configuration change.
     */
    public final void setupLayout() {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        this.scaledDensity = dm.scaledDensity;
        Utils.screenWidth = dm.widthPixels;
        Utils.screenHeight = dm.heightPixels;
        this.density = dm.density;
        int screenWidth = Utils.screenWidth;
        // Quarter and half widths keep a 10-pixel margin.
        this.quarterWidth = screenWidth / 4 - 10;
        this.halfWidth = screenWidth / 2 - 10;
        this.setContentView(2131492896);
        this.crumbLayout = (LinearLayout) this.findViewById(2131296691);
        this.listView = (ListView) this.findViewById(2131296501);
        this.gridView = (GridView) this.findViewById(2131296481);
        this.fabMenu = (FabMenu) this.findViewById(2131296477);
        this.fabMenu.setOnButtonClickListener(new MainTvClickListener(this, 0));
        FabMenu menu = this.fabMenu;
        BaseAdapter[] adapters = {this.menuAdapter};
        AdapterView.OnItemClickListener[] listeners = {this.menuListener};
        menu.adapters = adapters;
        menu.listeners = listeners;
        // Any popup from an earlier layout is dismissed before the FAB menu gets a new one bound
        // to menuAdapter.
        ListPopupWindow oldPopup = menu.popup;
        if (oldPopup != null) {
            oldPopup.dismiss();
        }

        menu.popup = new FabMenuPopup(menu, menu.context);
        menu.popup.setAdapter(menu.adapters[0]);
        menu.popup.setOnItemClickListener(new ItemClickDispatcher(menu, 0));
        this.adContainer = (FrameLayout) this.findViewById(2131296345);
        if (this.adsEnabled) {
            this.adBanner = (LinearLayout) this.findViewById(2131296531);
            TextView bannerText = (TextView) this.findViewById(2131296532);
            bannerText.setText(Html.fromHtml(this.getString(2131820588)));
            bannerText.setMovementMethod(LinkMovementMethod.getInstance());
            ((ImageView) this.findViewById(2131296533)).setOnClickListener(new MainTvClickListener(this, 1));
            ViewGroup promoGroup = (LinearLayout) this.adContainer.findViewById(2131296335);
            String[] promoTitles = this.getResources().getStringArray(2130903041);
            ViewGroup.MarginLayoutParams promoParams = new LinearLayout.LayoutParams(-2, -2);
            promoParams.setMargins(20, 0, 0, 0);

            for (int i = 0; i < this.packageNames.length; ++i) {
                View promoView = this.inflater.inflate(2131492900, promoGroup, false);
                String packageName = this.packageNames[i];
                ImageView promoIcon = (ImageView) promoView.findViewById(2131296336);
                TextView promoTitle = (TextView) promoView.findViewById(2131296337);
                promoIcon.setImageResource(this.promoIcons[i]);
                promoTitle.setText(promoTitles[i]);
                promoView.setLayoutParams(promoParams);
                promoView.setOnClickListener(new IconClickListener(this, packageName, 3));
                promoGroup.addView(promoView);
            }

            BaseAdView oldAd = this.adView;
            if (oldAd != null) {
                oldAd.destroy();
                this.adView = null;
            }

            this.adView = new AdView(this);
            this.adLoaded = false;
            // The ad unit id is a decoded string; adLoaded stays false until the listener reports
            // a loaded ad, which onResume checks before requesting again.
            this.adView.setAdUnitId(decodeBase64(""));
            this.adView.setAdSize(AdSize.SMART_BANNER);
            this.adView.setAdListener(this.adListener);
            this.adContainer.addView(this.adView);
            this.adView.loadAd(this.adRequest);
            return;
        }

        BaseAdView oldAd = this.adView;
        if (oldAd != null) {
            oldAd.destroy();
            this.adView = null;
        }

        this.adContainer.setVisibility(8);
    }
}
