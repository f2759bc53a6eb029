/*
 * Exercises the screens reached from the browser, building each activity with Robolectric and
 * feeding it clicks, touch events and activity results by hand. Bookmarks are added from the main
 * screen, then reordered by dragging and saved or discarded on their own screen. The image viewer
 * is swiped, double-tapped and tapped, and Settings changes reach the browser through its result
 * intent. A small ContentProvider serves a temporary folder as a document tree, so the
 * storage-access flow runs against real files. That flow goes from the permission tutorial through
 * the tree picker to creating, renaming and pasting files. Shared static state such as
 * Utils.bookmarks and Utils.imageList is set by the tests that use it.
 */
package net.pelneza.filemanagerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import app.bookmark.BookmarkEntry;
import app.box.FileItem;
import app.box.StorageRoot;
import app.media.FileScanThread;
import com.innocomm.widget.ImageViewTouch;
import com.innocomm.widget.ListViewReorder;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import document.DocumentNode;
import net.pelneza.filemanagerex.bookmark.BookmarkListActivity;
import net.pelneza.filemanagerex.image.ImageViewerActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The screens beside the browser: bookmarks, image viewer, settings, storage access, About. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static List<String> names(List list) {
        // The list is raw, so every element must be a BookmarkEntry or the cast fails.
        List<String> out = new ArrayList<>();
        for (Object entry : list) {
            out.add(((BookmarkEntry) entry).name);
        }
        return out;
    }

    private static void dialogOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and no modifier keys are held.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** A finger put on the view at (x0, y), moved to x1 within the given time, and lifted. */
    private static void gesture(View view, float x0, float x1, float y, long millis) {
        // Five moves space x evenly and time in sixths. With x0 80, x1 20 and 100 ms, the moves
        // fall at x 68, 56, 44, 32 and 20 at 16, 33, 50, 66 and 83 ms, and the up comes at 100 ms.
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + millis * i / 6, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + millis, MotionEvent.ACTION_UP, x1, y, 0));
        // Idling for twice the gesture time lets the delayed callbacks posted by the gesture run
        // before the next step.
        ShadowLooper.idleMainLooper(millis * 2, TimeUnit.MILLISECONDS);
    }

    /** The picture of the page the viewer shows. */
    private static ImageViewTouch shownImage(ImageViewerActivity viewer) {
        for (int i = 0; i < viewer.viewPager.getChildCount(); i++) {
            View page = viewer.viewPager.getChildAt(i);
            // The page on screen is the child whose left edge equals the pager's scroll; the
            // method returns null when no child lines up.
            if (page.getLeft() == viewer.viewPager.getScrollX()) {
                return page.findViewById(R.id.image);
            }
        }
        return null;
    }

    @Test
    public void bookmarksAreAddedReorderedSavedAndDiscarded() throws Exception {
        File root = TestApp.storage();
        Utils.bookmarks = new ArrayList(); // none left from other tests
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestApp.idle();
        for (File folder : new File[]{root, new File(root, "Sub")}) {
            // Each folder is opened and then bookmarked from the menu, giving two bookmarks in
            // this order.
            main.navigateTo(new NavLocation(0, folder.getPath()), true);
            TestApp.idle();
            shadowOf(main).clickMenuItem(R.id.menu_add_bookmark); // add the current folder
            TestApp.idle();
        }
        assertEquals(2, Utils.bookmarks.size());
        List<String> added = names(Utils.bookmarks);

        // the list screen shows both; drag the first below the second, then save
        BookmarkListActivity list = Robolectric.buildActivity(BookmarkListActivity.class).setup().visible().get();
        dialogOk(); // first-use hint
        List<String> shown = TestApp.texts(list.listView);
        assertTrue(shown.toString(), shown.containsAll(added));
        ListViewReorder view = list.listView;
        View first = view.getChildAt(0);
        // y is the middle of the first row, where the press lands.
        float y = first.getTop() + first.getHeight() / 2f;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, y));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // long press lifts the row
        // Moving one and a half rows down carries the lifted row past the second row, so the two
        // swap.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, y + first.getHeight() * 1.5f));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, y + first.getHeight() * 1.5f));
        // The changed order enables saving; saving is confirmed before it writes Utils.bookmarks
        // and finishes the screen.
        assertTrue(list.saveButton.isEnabled());
        list.saveButton.performClick();
        dialogOk();
        TestApp.idle();
        // After saving, the bookmark added second comes first.
        assertEquals(added.get(1), ((BookmarkEntry) Utils.bookmarks.get(0)).name);
        assertTrue(list.isFinishing());

        // a removal is undone by discard
        list = Robolectric.buildActivity(BookmarkListActivity.class).setup().get();
        // A tap opens the entry's options.
        list.listView.performItemClick(list.listView.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // remove
        // The removal shows only in displayedBookmarks; Utils.bookmarks is checked below to still
        // hold both.
        assertEquals(1, list.displayedBookmarks.size());
        // Once confirmed, discard restores the displayed list to the saved two.
        list.discardButton.performClick();
        dialogOk();
        assertEquals(2, list.displayedBookmarks.size());
        assertEquals(2, Utils.bookmarks.size());

        // bookmarks are roots of the tree
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestApp.idle();
        List<String> tree = TestApp.texts(again.mainListView);
        assertTrue(tree.toString(), tree.containsAll(added));
    }

    @Test
    public void imageViewerSwipesAndZooms() throws Exception {
        File root = TestApp.storage();
        List<FileItem> items = new ArrayList<>();
        for (String name : new String[]{"p1.png", "p2.png", "p3.png"}) {
            File file = new File(root, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Blank 40x30 PNGs are enough for the viewer to decode and show.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            items.add(new FileItem(0, name, file.getPath(), 0, "image/png", 0, 0, false, false, file.length()));
        }
        Utils.imageList = items; // as MainActivity.openImageViewer hands them on
        // extra_index 1 opens the middle picture.
        Intent intent = new Intent().putExtra("extra_index", 1);
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().visible().get();
        TestApp.idle();
        assertEquals(1, viewer.viewPager.getCurrentItem());
        int width = viewer.viewPager.getWidth();
        // Dragging from 80% to 20% of the width in 100 ms moves on to the next page, index 2.
        gesture(viewer.viewPager, width * 0.8f, width * 0.2f, 100, 100); // swipe to the left
        TestApp.idle();
        assertEquals(2, viewer.viewPager.getCurrentItem());
        ImageViewTouch image = shownImage(viewer);
        // The new page starts unzoomed, at scale 1.
        assertEquals(1f, image.getScale(), 0.01f);
        // Two quick taps at one point, each 50 ms from down to up, form a double tap, which must
        // zoom past 1.1.
        gesture(viewer.viewPager, 100, 100, 100, 50);
        gesture(viewer.viewPager, 100, 100, 100, 50); // double tap
        TestApp.idle();
        assertTrue(image.getScale() > 1.1f);
        gesture(viewer.viewPager, 100, 100, 100, 50); // a single tap shows the details
        // The one-second idle lets the lone tap settle as a single tap. The panel then shows only
        // the file name for these blank pictures.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, viewer.exifPanel.getVisibility());
        assertEquals(Arrays.asList("p3.png"), TestApp.texts(viewer.exifPanel));

        // a fling whose down event the detector never saw comes with no first event
        ImageViewTouch fresh = new ImageViewTouch(viewer);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 4; i++) {
            fresh.onTouchEvent(MotionEvent.obtain(t, t + i * 10, i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 10 + i * 50, 10, 0));
        }
    }

    @Test
    public void settingsChangeReachesTheBrowser() throws Exception {
        File root = TestApp.storage();
        // A dot file, which the first check shows hidden under the default setting.
        TestApp.write(new File(root, ".hidden"), "h");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.navigateTo(new NavLocation(0, root.getPath()), true);
        TestApp.idle();
        assertFalse(TestApp.texts(main.getWindow().getDecorView()).contains(".hidden"));
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Intent started = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().visible().get();
        ListView rows = settings.findViewById(android.R.id.list);
        assertTrue(TestApp.texts(rows).toString(), TestApp.texts(rows).contains("Medium")); // grid size shown
        clickPreference(settings, "hide_system_files"); // turn it off
        // Back leaves RESULT_OK, which the browser needs in order to reload with the new setting.
        settings.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        // Idling lets the browser list the folder again, now including .hidden.
        TestApp.idle();
        assertTrue(TestApp.texts(main.getWindow().getDecorView()).contains(".hidden"));
    }

    private static List<String> listed(MainActivity main) {
        List<String> out = new ArrayList<>();
        // File names in the order the browser shows them.
        for (Object item : main.displayItems) {
            out.add(((FileItem) item).name);
        }
        return out;
    }

    /** Clicks the row of a preference on the settings screen. */
    private static void clickPreference(SettingsActivity settings, String key) {
        ListView rows = settings.findViewById(android.R.id.list);
        for (int i = 0; i < rows.getCount(); i++) {
            if (key.equals(((androidx.preference.Preference) rows.getItemAtPosition(i)).getKey())) {
                // The adapter position is shifted by the first visible position to index the
                // on-screen child; every row with the key is clicked.
                rows.performItemClick(rows.getChildAt(i - rows.getFirstVisiblePosition()), i, i);
            }
        }
        // Runs what the click posted, such as opening a dialog.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void customStoragePathPickedInSettingsGivesTheRoots() throws Exception {
        File volumes = new File(TestApp.storage(), "volumes");
        // Two subfolders that must become roots once volumes is the custom path.
        new File(volumes, "disk").mkdirs();
        new File(volumes, "sdcard").mkdirs();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        TestApp.idle();
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Intent started = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().visible().get();
        clickPreference(settings, "storage_scan_method");
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2); // custom path
        ShadowLooper.idleMainLooper();
        // the folder picker (924) starts at the first root: tap down to "volumes"
        for (String name : volumes.getPath().substring(1).split("/")) {
            for (int i = 0; i < settings.fileAdapter.getCount(); i++) {
                File folder = (File) settings.fileAdapter.getItem(i);
                if (folder != null && folder.getName().equals(name)) {
                    settings.fileAdapter.getView(i, null, settings.listView).performClick();
                    break;
                }
            }
        }
        // pathView shows the folder that the picker has reached.
        assertEquals(volumes.getPath(), settings.pathView.getText().toString());
        dialogOk();
        settings.onBackPressed();
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        TestApp.idle();
        // Each subfolder of volumes becomes a root, while the parent of volumes does not.
        assertTrue(main.indexOfEntry(0, new File(volumes, "disk").getPath()) >= 0);
        assertTrue(main.indexOfEntry(0, new File(volumes, "sdcard").getPath()) >= 0);
        assertTrue(main.indexOfEntry(0, volumes.getParent()) < 0);
    }

    /** Serves one folder as the document tree "card:" to the app's DocumentsContract calls. */
    public static class CardProvider extends ContentProvider {
        /**
         * Backing folder of the tree; it is static and must be set before the provider is queried.
         */
        static File dir;

        /**
         * Strips the "card:" prefix, so card:Sub/x.txt maps to dir/Sub/x.txt.
         */
        static File file(String id) {
            return new File(dir, id.substring("card:".length()));
        }

        /**
         * Adds no slash right after the colon: child("card:", "x") is card:x, and
         * child("card:Sub", "x") is card:Sub/x.
         */
        static String child(String id, String name) {
            return id + (id.endsWith(":") ? "" : "/") + name;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String id = DocumentsContract.getDocumentId(uri);
            File file = file(id);
            // A children query and a query for the document itself are told apart by the end of
            // the URI path.
            boolean children = uri.getPath().endsWith("/children");
            MatrixCursor c = new MatrixCursor(projection);
            // For children, one row per name in the folder; otherwise one row for the document
            // itself when it exists, and none when it does not.
            for (String name : children ? file.list() : file.exists() ? new String[]{""} : new String[0]) {
                File f = name.isEmpty() ? file : new File(file, name);
                // Child ids are built with child, so later calls map back to the same files
                // through file.
                c.newRow().add(Document.COLUMN_DOCUMENT_ID, children ? child(id, name) : id)
                        .add(Document.COLUMN_DISPLAY_NAME, f.getName())
                        .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "text/plain");
            }
            return c;
        }

        /** DocumentsContract's createDocument, renameDocument and deleteDocument. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The target document's URI is read from the extras under "uri".
            Uri uri = extras.getParcelable("uri");
            String id = DocumentsContract.getDocumentId(uri);
            String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
            Bundle out = new Bundle();
            if (method.equals("android:createDocument")) {
                File made = new File(file(id), name);
                try {
                    // A directory MIME type makes a folder; anything else makes an empty file. An
                    // IOException is rethrown unchecked, since call cannot declare it.
                    if (Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE))) {
                        made.mkdir();
                    } else {
                        made.createNewFile();
                    }
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                // The new document's URI is built under the same tree from its child id.
                out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(uri, child(id, name)));
            } else if (method.equals("android:renameDocument")) {
                File file = file(id);
                file.renameTo(new File(file.getParentFile(), name));
                // The parent id is cut at the last slash, or at the colon for a top-level file.
                // For card:c.txt the cut gives card, which gets its colon back, so the renamed id
                // is card:d.txt.
                String parent = id.substring(0, Math.max(id.lastIndexOf('/'), id.indexOf(':')));
                out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(uri, child(parent + (parent.contains("/") ? "" : ":"), name)));
            } else if (method.equals("android:deleteDocument")) {
                file(id).delete();
            }
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the backing file with the caller's mode string, for example "r" or "rw".
            return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void storageAccessGrantMakesATreeRootThatIsBrowsedAndChanged() throws Exception {
        File local = TestApp.storage();
        // 11 KB from a fixed seed, so the same bytes are written on every run and compared byte
        // for byte after the paste.
        byte[] big = new byte[11 * 1024];
        new java.util.Random(3).nextBytes(big);
        java.nio.file.Files.write(new File(local, "big.bin").toPath(), big);
        new File(local, "Sub/Deep").mkdirs();
        TestApp.write(new File(local, "Sub/Deep/inner.txt"), "inner");
        // The card's files live in their own temporary folder, served by CardProvider.
        File card = java.nio.file.Files.createTempDirectory("card").toFile();
        TestApp.write(new File(card, "c.txt"), "card");
        CardProvider.dir = card;
        ProviderInfo info = new ProviderInfo();
        info.authority = "test.card";
        // Registered under the authority test.card, which the tree URIs below use.
        Robolectric.buildContentProvider(CardProvider.class).create(info);
        // an SD card whose documents are served as the tree "card:"; a picker answers OPEN_DOCUMENT_TREE
        Application app = RuntimeEnvironment.getApplication();
        // A mounted volume described as SD card and backed by the card folder, so the app lists it
        // as a root.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolume("card", card, card,
                "SD card", false, true, false, false, false, 0L, Process.myUserHandle(), null, "card", Environment.MEDIA_MOUNTED));
        ComponentName picker = new ComponentName("com.android.documentsui", "Picker");
        // An activity with this filter lets the app's OPEN_DOCUMENT_TREE intent resolve instead of
        // failing.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_OPEN_DOCUMENT_TREE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().windowFocusChanged(true).get();
        TestApp.idle();
        // tests run as root, who may write anywhere: the card's root is taken as read-only through files,
        // as on a device, so the app asks for its tree (1890) as loadStorageVolumes does
        ((StorageRoot) main.entryItems.get(main.indexOfEntry(0, card.getPath()))).selected = false;
        main.startActivityForResult(new Intent(main, StoragePermissionActivity.class).putExtra("extra_volume", "SD card"), 1890);
        Intent ask = shadowOf(main).getNextStartedActivity();
        StoragePermissionActivity tutorial = Robolectric.buildActivity(StoragePermissionActivity.class, ask).setup().visible().get();
        // The tutorial has its slides before any time passes.
        assertTrue(tutorial.pager.getChildCount() > 0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the slides move on
        assertEquals(1, tutorial.pager.getCurrentItem());
        // Done finishes the tutorial. Its result code is handed back, and the main screen then
        // starts the tree picker.
        tutorial.doneButton.performClick();
        shadowOf(main).receiveResult(ask, shadowOf(tutorial).getResultCode(), null);
        Intent pick = shadowOf(main).getNextStartedActivity(); // OPEN_DOCUMENT_TREE (1891); the user picks the card
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        // another tree is kept already and two volumes wait: the grant asks for the next one, once
        main.getContentResolver().takePersistableUriPermission(DocumentsContract.buildTreeDocumentUri("test.card", "other:"), 3);
        main.pendingVolumePaths.addAll(Arrays.asList("X", "Y"));
        // The picker's answer is the card's tree URI, returned as a result.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri("test.card", "card:")).addFlags(3));
        TestApp.idle();
        // The card now appears as a root backed by its tree.
        assertTrue(main.indexOfEntry(1, card.getPath()) >= 0);
        assertEquals("X", shadowOf(main).getNextStartedActivity().getStringExtra("extra_volume"));
        // X was asked for and taken off the queue, leaving only Y.
        assertEquals(Arrays.asList("Y"), main.pendingVolumePaths);

        // open the card from the drawer, make a folder and rename the file in it
        openRoot(main, "SD card");
        // At first the card holds only c.txt.
        assertEquals(Arrays.asList("c.txt"), listed(main));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_new_folder));
        main.nameEditor.setText("Fresh");
        dialogOk();
        TestApp.idle();
        assertTrue(new File(card, "Fresh").isDirectory());
        int row = listed(main).indexOf("c.txt");
        main.listView.getOnItemLongClickListener().onItemLongClick(main.listView, null, row, row);
        // Calls the action callback directly instead of going through the action mode's menu.
        main.actionCallback.onActionItemClicked(main.actionMode, new RoboMenuItem(R.id.action_rename));
        main.nameEditor.setText("d.txt");
        dialogOk();
        TestApp.idle();
        assertTrue(new File(card, "d.txt").exists());
        // The list is reloaded with both the new folder and the new name.
        assertEquals(Arrays.asList("Fresh", "d.txt"), listed(main));
        assertFalse(new File(card, "c.txt").exists());

        // copy a local 11 KB file and a nested folder, then paste them into the card's tree
        openRoot(main, "Internal storage");
        // Long-pressing each row adds it to one selection, so a single copy takes both items.
        for (String name : Arrays.asList("big.bin", "Sub")) {
            row = listed(main).indexOf(name);
            main.listView.getOnItemLongClickListener().onItemLongClick(main.listView, null, row, row);
        }
        main.actionCallback.onActionItemClicked(main.actionMode, new RoboMenuItem(R.id.action_copy));
        openRoot(main, "SD card");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_paste));
        TestApp.idle();
        // The 11 KB file arrives byte for byte, and so does the nested folder's file with its
        // text.
        assertTrue(Arrays.equals(big, java.nio.file.Files.readAllBytes(new File(card, "big.bin").toPath())));
        assertEquals("inner", new String(java.nio.file.Files.readAllBytes(new File(card, "Sub/Deep/inner.txt").toPath()), "UTF-8"));
        assertEquals(null, main.operationDialog); // 232 came: the progress dialog is gone
        assertEquals(Arrays.asList("Fresh", "Sub", "big.bin", "d.txt"), listed(main));
    }

    /** Opens the drawer's root that shows this name. */
    private static void openRoot(MainActivity main, String name) throws InterruptedException {
        // Scans the drawer's visible rows for the name. The click passes the adapter position,
        // which is the first visible position plus the child index, and every matching row is
        // clicked.
        ListView drawer = main.mainListView;
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (TestApp.texts(drawer.getChildAt(i)).contains(name)) {
                drawer.performItemClick(drawer.getChildAt(i), drawer.getFirstVisiblePosition() + i, 0);
            }
        }
        TestApp.idle();
    }

    @Test
    public void aboutShows() throws Exception {
        TestApp.storage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // About is a dialog on the main screen, titled with the app's name.
        shadowOf(main).clickMenuItem(R.id.menu_about);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(main.getString(R.string.app_name), shadowOf(about).getTitle().toString());
    }

    @Test
    public void aTreeFolderWithNoDocumentOfItsOwnIsStillListed() throws Exception {
        File sub = new File(TestApp.storage(), "Sub");
        TestApp.write(new File(sub, "x.txt"), "x");
        // A folder item with a single null document segment.
        FileItem folder = new FileItem(1, "Sub", sub.getPath(), 0, "", 0, 0, true, false, 0);
        folder.segments = new DocumentNode[]{null}; // its tree listed no document by this name
        Handler handler = new Handler(Looper.getMainLooper());
        // The scan runs on the test thread. Its handler has no callback, so posted messages stay
        // queued and hasMessages can check them.
        new FileScanThread(Robolectric.buildActivity(Activity.class).setup().get(), folder, 7, null, handler, 1).run();
        assertTrue(handler.hasMessages(202));
        // The folder's children are still filled from the disk, with x.txt first.
        assertEquals("x.txt", ((FileItem) folder.children.get(0)).name);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels
    public void bookmarkRowIsDraggedWithItsLookAndABadPathIsRefused() throws Exception {
        // Two bookmarks set directly, replacing any left from other tests.
        Utils.bookmarks = new ArrayList(Arrays.asList(new BookmarkEntry("Docs", new NavLocation(0, "/sdcard/Docs")),
                new BookmarkEntry("Music", new NavLocation(0, "/sdcard/Music"))));
        BookmarkListActivity list = Robolectric.buildActivity(BookmarkListActivity.class).setup().visible().get();
        dialogOk(); // first-use hint
        View first = list.listView.getChildAt(0);
        float y = first.getTop() + first.getHeight() / 2f;
        list.listView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, y));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // long press lifts the row
        // hoverCell holds the lifted row's image; NATIVE graphics mode gives that image real
        // pixels.
        Bitmap cell = list.listView.hoverCell.getBitmap();
        Bitmap plain = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        plain.eraseColor(0xFF33B5E5); // the drag colour alone
        // The row image, drawn with its text, must differ from a flat fill of the drag colour.
        assertFalse(cell.sameAs(plain));
        // Releasing ends the drag before the edit dialog is opened.
        list.listView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, y));

        // a forbidden character in the path keeps OK off while the name is changed
        list.listView.performItemClick(list.listView.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // edit
        // The question mark makes the path invalid; changing the title afterwards must not turn OK
        // back on.
        list.descriptionEditText.setText("/sdcard/Do?cs");
        list.titleEditText.setText("Papers");
        assertFalse(list.editDialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    }
}
