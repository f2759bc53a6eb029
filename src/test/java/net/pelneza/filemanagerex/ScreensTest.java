package net.pelneza.filemanagerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;
import android.os.Looper;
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
import document.DocumentNode;
import com.innocomm.widget.ImageViewTouch;
import com.innocomm.widget.ListViewReorder;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import net.pelneza.filemanagerex.bookmark.BookmarkListActivity;
import net.pelneza.filemanagerex.image.ImageViewerActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The screens beside the browser: bookmarks, image viewer, settings, storage access, About. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static List<String> names(List list) {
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
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** A finger put on the view at (x0, y), moved to x1 within the given time, and lifted. */
    private static void gesture(View view, float x0, float x1, float y, long millis) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + millis * i / 6, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + millis, MotionEvent.ACTION_UP, x1, y, 0));
        ShadowLooper.idleMainLooper(millis * 2, TimeUnit.MILLISECONDS);
    }

    /** The picture of the page the viewer shows. */
    private static ImageViewTouch shownImage(ImageViewerActivity viewer) {
        for (int i = 0; i < viewer.viewPager.getChildCount(); i++) {
            View page = viewer.viewPager.getChildAt(i);
            if (page.getLeft() == viewer.viewPager.getScrollX()) {
                return page.findViewById(R.id.image);
            }
        }
        return null;
    }

    @Test
    public void bookmarksAreAddedReorderedSavedAndDiscarded() throws Exception {
        File root = TestApp.storage();
        Utils.pendingTasks = new ArrayList(); // none left from other tests
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestApp.idle();
        for (File folder : new File[]{root, new File(root, "Sub")}) {
            main.navigateTo(new NavLocation(0, folder.getPath()), true);
            TestApp.idle();
            shadowOf(main).clickMenuItem(2131296585); // add the current folder
            TestApp.idle();
        }
        assertEquals(2, Utils.pendingTasks.size());
        List<String> added = names(Utils.pendingTasks);

        // the list screen shows both; drag the first below the second, then save
        BookmarkListActivity list = Robolectric.buildActivity(BookmarkListActivity.class).setup().visible().get();
        dialogOk(); // first-use hint
        List<String> shown = TestApp.texts(list.listView);
        assertTrue(shown.toString(), shown.containsAll(added));
        ListViewReorder view = list.listView;
        View first = view.getChildAt(0);
        float y = first.getTop() + first.getHeight() / 2f;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, y));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // long press lifts the row
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, y + first.getHeight() * 1.5f));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, y + first.getHeight() * 1.5f));
        assertTrue(list.addButton.isEnabled());
        list.addButton.performClick();
        dialogOk();
        TestApp.idle();
        assertEquals(added.get(1), ((BookmarkEntry) Utils.pendingTasks.get(0)).name);
        assertTrue(list.isFinishing());

        // a removal is undone by discard
        list = Robolectric.buildActivity(BookmarkListActivity.class).setup().get();
        list.listView.performItemClick(list.listView.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // remove
        assertEquals(1, list.displayedBookmarks.size());
        list.deleteButton.performClick();
        dialogOk();
        assertEquals(2, list.displayedBookmarks.size());
        assertEquals(2, Utils.pendingTasks.size());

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
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            items.add(new FileItem(0, name, file.getPath(), 0, "image/png", 0, 0, false, false, file.length()));
        }
        Utils.imageList = items; // as MainActivity.openImageViewer hands them on
        Intent intent = new Intent().putExtra("extra_index", 1);
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().visible().get();
        TestApp.idle();
        assertEquals(1, viewer.viewPager.getCurrentItem());
        int width = viewer.viewPager.getWidth();
        gesture(viewer.viewPager, width * 0.8f, width * 0.2f, 100, 100); // swipe to the left
        TestApp.idle();
        assertEquals(2, viewer.viewPager.getCurrentItem());
        ImageViewTouch image = shownImage(viewer);
        assertEquals(1f, image.getScale(), 0.01f);
        gesture(viewer.viewPager, 100, 100, 100, 50);
        gesture(viewer.viewPager, 100, 100, 100, 50); // double tap
        TestApp.idle();
        assertTrue(image.getScale() > 1.1f);
        gesture(viewer.viewPager, 100, 100, 100, 50); // a single tap shows the details
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, viewer.exifPanel.getVisibility());
        assertEquals(Arrays.asList("p3.png"), TestApp.texts(viewer.exifPanel));
    }

    @Test
    public void settingsChangeReachesTheBrowser() throws Exception {
        File root = TestApp.storage();
        TestApp.write(new File(root, ".hidden"), "h");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.navigateTo(new NavLocation(0, root.getPath()), true);
        TestApp.idle();
        assertFalse(TestApp.texts(main.getWindow().getDecorView()).contains(".hidden"));
        shadowOf(main).clickMenuItem(2131296594);
        Intent started = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().visible().get();
        ListView rows = settings.findViewById(android.R.id.list);
        assertTrue(TestApp.texts(rows).toString(), TestApp.texts(rows).contains("Medium")); // grid size shown
        for (int i = 0; i < rows.getCount(); i++) { // turn "hide system files" off
            if ("hide_system_files".equals(((androidx.preference.Preference) rows.getItemAtPosition(i)).getKey())) {
                rows.performItemClick(rows.getChildAt(i - rows.getFirstVisiblePosition()), i, i);
            }
        }
        ShadowLooper.idleMainLooper();
        settings.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        TestApp.idle();
        assertTrue(TestApp.texts(main.getWindow().getDecorView()).contains(".hidden"));
    }

    /** Serves one folder as the document tree "card:" to the app's DocumentsContract calls. */
    public static class CardProvider extends ContentProvider {
        static File dir;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String id = DocumentsContract.getDocumentId(uri);
            File file = new File(dir, id.substring("card:".length()));
            boolean children = uri.getPath().endsWith("/children");
            MatrixCursor c = new MatrixCursor(projection);
            for (String name : children ? file.list() : new String[]{""}) {
                File f = name.isEmpty() ? file : new File(file, name);
                c.newRow().add(Document.COLUMN_DOCUMENT_ID, children ? id + (id.endsWith(":") ? "" : "/") + name : id)
                        .add(Document.COLUMN_DISPLAY_NAME, f.getName())
                        .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "text/plain");
            }
            return c;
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
    public void storageAccessTutorialAndGrantedTreeListing() throws Exception {
        StoragePermissionActivity tutorial = Robolectric.buildActivity(StoragePermissionActivity.class,
                new Intent().putExtra("extra_volume", "SD card")).setup().visible().get();
        assertTrue(tutorial.pager.getChildCount() > 0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the slides move on
        assertEquals(1, tutorial.pager.getCurrentItem());
        tutorial.doneButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());

        // the tree the user picked in OPEN_DOCUMENT_TREE (1891) becomes a kind 1 root, as MainActivity makes it
        File card = TestApp.storage();
        CardProvider.dir = card;
        ProviderInfo info = new ProviderInfo();
        info.authority = "test.card";
        Robolectric.buildContentProvider(CardProvider.class).create(info);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FileItem root = new StorageRoot(0, 1, 0, "SD card", card.getPath(), false).entry;
        root.segments = new DocumentNode[]{DocumentNode.fromTreeUri(main, DocumentsContract.buildTreeDocumentUri("test.card", "card:"))};
        root.type = 1;
        new FileScanThread(main, root, 7, null, new Handler(Looper.getMainLooper()), 1).run();
        List<String> listed = new ArrayList<>();
        for (Object child : root.children) {
            listed.add(((FileItem) child).lastSegment().getName());
        }
        assertTrue(listed.toString(), listed.containsAll(Arrays.asList("a.txt", "b.txt", "Sub")));
    }

    @Test
    public void aboutShows() throws Exception {
        TestApp.storage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(2131296584);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(main.getString(2131820583), shadowOf(about).getTitle().toString());
    }
}
