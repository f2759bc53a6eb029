/*
 * Displays images full screen in a ViewPager through the Universal Image Loader singleton. The
 * singleton is reconfigured for this activity, with a stream provider as its downloader and a file
 * disk cache. The constructor creates two ImageLoadTask objects bound to this activity; onCreate
 * builds the loader configuration and display options, reads the start index and then runs
 * loadTask once on a single background thread. For each position, loadExifInfo builds panel text
 * from the file name and EXIF data and caches it in exifCache, while showExifText shows or hides
 * the panel. Lifecycle methods pause, resume and stop the loader, and onDestroy closes the last
 * opened stream off the main thread and releases cloud clients.
 */
package net.pelneza.filemanagerex.image;

import storage.cache.FileDiskCache;

import app.thumbnail.ExifLoadThread;
import app.thumbnail.ImageItem;
import app.thumbnail.ImageLoadTask;
import app.thumbnail.SizeLimitedImageDecoder;
import app.thumbnail.StreamCloseTask;
import app.thumbnail.ThumbnailStreamProvider;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import android.media.ExifInterface;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.cloud.OneDriveManager;
import app.drive.DriveHelper;

import ralvorio.BoxApi;

import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.pelneza.filemanagerex.R;
import net.pelneza.filemanagerex.Utils;

import app.dropbox.DropboxApi;

public class ImageViewerActivity extends Activity {

    public static final int initialLoadMode = 0;

    public SharedPreferences prefs;
    public ViewPager viewPager;
    public ProgressBar progressBar;
    /**
     * Taken from the launching intent's "extra_index", or -1 when absent; set to -1 when state is
     * restored so that the saved page is used instead.
     */
    public int requestedIndex;
    /**
     * The process-wide ImageLoader singleton, fetched in the constructor.
     */
    public final ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;
    /**
     * Used as the loader's image downloader; onDestroy closes its lastStream.
     */
    public ThumbnailStreamProvider streamCache;
    /**
     * ImageItem entries in pager order; loadExifInfo and onBackPressed look them up by position.
     */
    public final ArrayList items;

    /**
     * Stays -1 until onCreate restores it from "bundle_key_curr_idx".
     */
    public int currentIndex;

    public View exifPanel;
    public boolean showExifInfo;
    /**
     * Maps a position to its finished panel text; onDestroy clears it.
     */
    public final SparseArray exifCache;
    /**
     * Background EXIF reader that loadExifInfo starts when loadMode is above 2; only one is kept,
     * and the old one is flagged cancelled when it is replaced or the activity is destroyed.
     */
    public ExifLoadThread exifLoadThread;
    /**
     * Below 2, EXIF is read from the item path; at 2, from the disk cache file; above 2, by an
     * ExifLoadThread.
     */
    public int loadMode;

    /**
     * Bound to the looper of the constructing thread, which for an activity is the main thread.
     */
    public final Handler handler = new Handler(Looper.myLooper());
    public final ImageLoadTask showPagerTask;
    public final ImageLoadTask loadTask;

    public ImageViewerActivity() {
        imageLoader = ImageLoader.getInstance();
        items = new ArrayList();
        exifCache = new SparseArray();
        currentIndex = -1;
        loadTask = new ImageLoadTask(this, 0);
        showPagerTask = new ImageLoadTask(this, 1);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setTheme(Utils.getThemeMode() == 1
                ? android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen
                : android.R.style.Theme_Holo_NoActionBar_Fullscreen);
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
        showExifInfo = prefs.getBoolean("display_exif_info", false);
        setContentView(R.layout.image_viewer);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        progressBar = (ProgressBar) findViewById(R.id.thumbnailProgressBar);
        exifPanel = findViewById(R.id.exifPanel);

        ImageLoader loader = imageLoader;
        // Destroying an already initialized loader first lets the init call below apply this
        // activity's configuration instead of keeping the earlier one.
        if (loader.isInited()) { loader.destroy(); }

        streamCache = new ThumbnailStreamProvider(this);

        ImageLoaderConfiguration.Builder bldr = new ImageLoaderConfiguration.Builder(this);

        // Two loader threads, and memory cache entries limited to 4096 by 4096 pixels.
        bldr.threadPoolSize(2);
        bldr.memoryCacheExtraOptions(4096, 4096);
        bldr.imageDecoder(new SizeLimitedImageDecoder(10));
        bldr.imageDownloader(streamCache);
        // The disk cache lives under the app's cache directories, and each file is named from the
        // hash code of its image URI.
        bldr.diskCache(new FileDiskCache(StorageUtils.getCacheDirectory(this), StorageUtils.getIndividualCacheDirectory(this), new HashCodeFileNameGenerator()));

        ImageLoaderConfiguration config = bldr.build();

        DisplayImageOptions.Builder opt = new DisplayImageOptions.Builder();
        // An empty URI and a failed load both show the ic_failed drawable.
        opt.showImageForEmptyUri(R.drawable.ic_failed);
        opt.showImageOnFail(R.drawable.ic_failed);
        opt.cacheInMemory(true);
        opt.cacheOnDisk(true);
        // The loader applies each image's EXIF orientation when it decodes.
        opt.considerExifParams(true);
        // Images are decoded with an integer subsampling factor.
        opt.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        opt.displayer(new SimpleBitmapDisplayer());
        displayOptions = opt.build();

        loader.init(config);

        Intent intent = getIntent();
        requestedIndex = intent.getIntExtra("extra_index", -1);
        // On recreation the saved pager position takes over and the intent index is dropped.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("bundle_key_curr_idx");
            requestedIndex = -1;
        }

        // A one-thread pool runs loadTask once; shutdown does not cancel the submitted task and
        // only lets the thread end after it finishes.
        ExecutorService top = Executors.newFixedThreadPool(1);
        top.submit(loadTask);
        top.shutdown();
    }

    /**
     * Builds the EXIF panel text for position i. Out-of-range positions do nothing. The text is
     * the last path segment followed by a blank line and the EXIF summary, for example
     * "a.jpg\n\n<summary>". Only image/jpeg and image/pjpeg are parsed. On an IOException the name
     * alone is shown and cached.
     */
    public static void loadExifInfo(ImageViewerActivity activity, int i) {
        SparseArray array = activity.exifCache;
        ArrayList list = activity.items;

        // Positions outside items are ignored.
        if (i >= 0 && i < list.size()) {
            View exifPanel = activity.exifPanel;
            // With the display_exif_info preference off, the panel is only hidden and nothing is
            // read or cached.
            if (!activity.showExifInfo) {
                exifPanel.setVisibility(4 /* INVISIBLE */);
            } else {
                Object objCached = array.get(i);
                // A missing or empty cached string counts as not cached, so the text is built
                // again.
                String cached = (TextUtils.isEmpty((String)objCached == null
                        ? (String)null : (String) objCached)) ? (String)null : (String) objCached;
                if (!TextUtils.isEmpty(cached)) {
                    activity.showExifText(cached);
                } else {
                    StringBuilder builder = new StringBuilder(
                            Utils.getName(((ImageItem) list.get(i)).path));
                    int mode = activity.loadMode;
                    // For any mode below 2, EXIF is read straight from the item path; a non-JPEG
                    // item gets just its name, which is still cached.
                    if (mode < 2) {
                        String mime = ((ImageItem) list.get(i)).mimeType;
                        if (mime.equals("image/jpeg") || mime.equals("image/pjpeg")) {
                            try {
                                String exifStr = Utils.buildExifSummary(activity,
                                        new ExifInterface(((ImageItem) list.get(i)).path));
                                if (!TextUtils.isEmpty(exifStr)) {
                                    builder.append("\n\n");
                                    builder.append(exifStr);
                                }
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }

                        String text = builder.toString();
                        array.put(i, text);
                        activity.showExifText(text);
                    } else {
                        // For any mode above 2, the name is shown at once and an ExifLoadThread
                        // reads the rest; this branch puts nothing into the cache.
                        if (mode != 2) {
                            activity.showExifText(builder.toString());
                            if (activity.exifLoadThread != null) {
                                // A thread already working on this position is left running so
                                // that repeated calls start no duplicate; a thread for another
                                // position is flagged cancelled and replaced.
                                if (activity.exifLoadThread.position != i) {
                                    activity.exifLoadThread.cancelled = true;
                                    activity.exifLoadThread = (ExifLoadThread)null;
                                } else {
                                    return;
                                }

                                activity.exifLoadThread = new ExifLoadThread(activity, i);
                                activity.exifLoadThread.start();
                                return;
                            }

                            activity.exifLoadThread = new ExifLoadThread(activity, i);
                            activity.exifLoadThread.start();
                            return;
                        }

                        // Mode 2 reads EXIF from the loader's disk cache file named by the item
                        // id; a missing or zero-length file leaves only the name, which is cached.
                        String mime = ((ImageItem) list.get(i)).mimeType;
                        if (mime.equals("image/jpeg") || mime.equals("image/pjpeg")) {
                            File file = new File(((FileDiskCache)
                                    (activity.imageLoader.getDiskCache())).cacheDir,
                                    ((ImageItem) list.get(i)).id);
                            if (file.exists() && file.length() > 0L) {
                                try {
                                    String exifStr = Utils.buildExifSummary(activity,
                                            new ExifInterface(file.getAbsolutePath()));
                                    if (!TextUtils.isEmpty(exifStr)) {
                                        builder.append("\n\n");
                                        builder.append(exifStr);
                                    }
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                        String text = builder.toString();
                        array.put(i, text);
                        activity.showExifText(text);
                    }
                }
            }
        }
    }

    /**
     * The panel shows the text only when EXIF display is on and the text is non-empty, and is
     * hidden otherwise; nothing happens while exifPanel is null.
     */
    public final void showExifText(String exifText) {
        if (exifPanel != null) {
            if (showExifInfo && !TextUtils.isEmpty(exifText)) {
                exifPanel.setVisibility(View.VISIBLE);
                TextView exif = (TextView) exifPanel.findViewById(R.id.exifText);
                exif.setText(exifText);
            } else {
                exifPanel.setVisibility(4 /* INVISIBLE */);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // When items is empty nothing is returned, because there is no current item to look up.
        if (!items.isEmpty()) {
            Intent intent = new Intent();
            ImageItem item = (ImageItem) items.get(viewPager.getCurrentItem());
            // Returns the item's own position under the key the viewer was launched with, rather
            // than the pager index.
            intent.putExtra("extra_index", item.position);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // onCreate reads this back into currentIndex.
        bundle.putInt("bundle_key_curr_idx", viewPager.getCurrentItem());
    }

    @Override
    public final void onDestroy() {
        if (viewPager != null) {
            // The field is set to null here, and the null check above keeps a later pass from
            // touching the pager.
            viewPager.removeAllViews();
            viewPager.setAdapter(null);
            viewPager = null;
        }
        ThumbnailStreamProvider provider = streamCache;
        // The stream and the cloud clients are released only when the provider has recorded a last
        // stream.
        if (provider.lastStream != null) {
            // close the last opened stream off the main thread
            InputStream s = (InputStream) provider.lastStream.get();
            // get() may return null, in which case there is no stream to close.
            if (s != null) {
                new Thread(new StreamCloseTask(provider, s)).start();
            }
            // Each cloud API is first released with 1, and when that returns false, released again
            // with a second argument.
            if (!(BoxApi.releaseSession(1))) {
                BoxApi.releaseSession(4);
            }
            if (!(DropboxApi.releaseClient(1))) {
                DropboxApi.releaseClient(3);
            }
            if (!(DriveHelper.releaseGeneration(1))) {
                DriveHelper.releaseGeneration(4);
            }
            if (!(OneDriveManager.releaseClient(1))) {
                OneDriveManager.releaseClient(4);
            }
        }
        // Stops the loader's running and scheduled tasks; after that, any EXIF thread is flagged
        // cancelled and the cached texts are dropped.
        imageLoader.stop();
        if (exifLoadThread != null) {
            exifLoadThread.cancelled = true;
            exifLoadThread = null;
        }
        exifCache.clear();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // The loader is paused while the activity is not in front, and onResume resumes it.
        imageLoader.pause();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        imageLoader.resume();
        // Only on API level 35 and above, content is laid out behind the system bars, both bars
        // are hidden, and a swipe shows them for a short time.
        if (Build.VERSION.SDK_INT >= 35) {
            Window win = getWindow();
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 30) {
                win.setDecorFitsSystemWindows(false);
                WindowInsetsController controller = win.getInsetsController();
                if (controller != null) {
                    controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                    controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
            } else {
                win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }
}
