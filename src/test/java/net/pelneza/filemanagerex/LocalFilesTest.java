/*
 * Tests the phone UI on local storage with Robolectric. Each test builds MainActivity over the
 * folder TestApp.storage prepares, acts through the activity's listeners, menus and action mode,
 * then checks both the displayed names and the files on disk. Private helpers map a file name to
 * its row, click or long-press it, pick menu and action items and fill name dialogs. They idle the
 * main looper after each step so background work finishes before the assertions. The sort settings
 * live in static fields of FileItem and the Box session outlives a test, so tearDown restores the
 * sort and reuses BoxTest's cleanup.
 */
package net.pelneza.filemanagerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.os.Process;
import android.preference.PreferenceManager;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import app.box.FileItem;
import net.pelneza.filemanagerex.image.ImageViewerActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Local files from the phone UI: browse, sort, open, select, paste, delete, new folder, rename, pick. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {

    private File root;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The tests rely on the root starting with a Sub folder, an a.txt holding "alpha" and a
        // b.txt holding "beta".
        root = TestApp.storage();
    }

    @After
    public void tearDown() {
        // sortMode and sortReversed are static, so a header click in one test would otherwise
        // change the next test's order.
        FileItem.sortMode = 2;
        FileItem.sortReversed = 0;
        new BoxTest().tearDown(); // the Box account folder and the stand-in's session
    }

    /** A small red PNG in the storage folder. */
    private void png(String name) throws Exception {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        // The 256 indexes fill the 16×16 image row by row; for example, i=17 sets x 1, y 1 to red.
        for (int i = 0; i < 256; i++) {
            image.setRGB(i % 16, i / 16, 0xFF0000);
        }
        ImageIO.write(image, "png", new File(root, name));
    }

    private MainActivity start(Intent intent) throws Exception {
        // windowFocusChanged(true) gives the activity a focused window, as on a real start.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true).get();
        TestApp.idle();
        return activity;
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (Object item : activity.displayItems) {
            out.add(((FileItem) item).name);
        }
        return out;
    }

    private int row(String name) {
        int index = names().indexOf(name);
        // Fails with the current listing when the name is missing, instead of going on with row
        // -1.
        assertTrue(name + " in " + names(), index >= 0);
        return index;
    }

    private void click(String name) throws Exception {
        // A plain click opens a file or folder; while a selection is active, it adds the item
        // instead, as copyTwoFilesThenPasteIntoSub relies on.
        activity.listView.performItemClick(null, row(name), 0);
        TestApp.idle();
    }

    private void longPress(String name) {
        int position = row(name);
        // Calls the list view's own long-click listener, which starts the action mode or extends
        // its selection.
        activity.listView.getOnItemLongClickListener().onItemLongClick(activity.listView, null, position, position);
    }

    private void menu(int id) throws Exception {
        // Sends the item straight to onOptionsItemSelected, so no options menu has to be inflated.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        TestApp.idle();
    }

    private void action(int id) throws Exception {
        activity.actionCallback.onActionItemClicked(activity.actionMode, new RoboMenuItem(id));
        TestApp.idle();
    }

    private AlertDialog typeName(String name) {
        // The latest dialog is captured so the caller can check or click its OK button; the name
        // goes through nameEditor.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        activity.nameEditor.setText(name);
        return dialog;
    }

    private void ok(AlertDialog dialog) throws Exception {
        // OK must be enabled; the rename test shows that it is disabled for an empty name.
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    /** Clicks a preference in Settings and hands its result back to the browser. */
    private void settings(String key) throws Exception {
        TestApp.settings(activity, key);
    }

    /** The active network comes or goes, and the system says so. */
    private void network(boolean up) throws Exception {
        NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // The shadow's active network is set first, so when the broadcast below arrives the app
        // reads the matching connected or disconnected Wi-Fi state.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state));
        // EXTRA_NO_CONNECTIVITY is the inverse of up.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !up));
        TestApp.idle();
    }

    @Test
    public void browseByRowBreadcrumbUpBackAndQuickAccess() throws Exception {
        // Download is the first quick-access entry offered by the path dropdown.
        new File(root, "Download").mkdirs();
        TestApp.write(new File(root, "Sub/inner.txt"), "x");
        start(null);
        click("Sub");
        assertEquals(new File(root, "Sub").getPath(), activity.currentLocation.path);
        assertEquals(List.of("inner.txt"), names());
        activity.pathButtonsLayout.getChildAt(0).performClick(); // the root's breadcrumb
        TestApp.idle();
        assertEquals(root.getPath(), activity.currentLocation.path);
        click("Sub");
        activity.mainListView.performItemClick(null, 0, 0); // the root in the drawer
        TestApp.idle();
        assertEquals(root.getPath(), activity.currentLocation.path);
        click("Sub");
        // Up and Back each return one level, from Sub to the root.
        menu(android.R.id.home);
        assertEquals(root.getPath(), activity.currentLocation.path);
        click("Sub");
        activity.onBackPressed();
        TestApp.idle();
        assertEquals(root.getPath(), activity.currentLocation.path);
        activity.pathDropdown.performClick();
        activity.pathDropdown.popup.performItemClick(0); // quick access: Download
        TestApp.idle();
        assertEquals(new File(root, "Download").getPath(), activity.currentLocation.path);
    }

    @Test
    public void sortBySizeThenByNameTwiceReverses() throws Exception {
        start(null);
        activity.findViewById(R.id.header_size).performClick();
        assertEquals(List.of("Sub", "b.txt", "a.txt"), names()); // 4 and 5 bytes
        // Switching to name sorts ascending, and the same header again reverses the order; Sub
        // stays first either way.
        activity.findViewById(R.id.header_name).performClick();
        assertEquals(List.of("Sub", "a.txt", "b.txt"), names());
        activity.findViewById(R.id.header_name).performClick();
        assertEquals(List.of("Sub", "b.txt", "a.txt"), names());
        TestApp.idle();
        // After idling, a row shows a.txt's size as formatted by formatSize(5).
        assertTrue(TestApp.texts(activity.listView).contains(activity.formatSize(5)));
    }

    @Test
    public void gridViewListsTheFolderWithoutSystemFiles() throws Exception {
        // An empty .nomedia, to check that it stays out of the listing.
        TestApp.write(new File(root, ".nomedia"), "");
        start(null);
        menu(R.id.menu_grid_view);
        assertEquals(View.VISIBLE, activity.gridView.getVisibility());
        // The list view is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.listView.getVisibility());
        List<String> shown = TestApp.texts(activity.gridView);
        assertTrue(shown.toString(), shown.containsAll(List.of("Sub", "a.txt", "b.txt")));
        assertFalse(names().contains(".nomedia"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels
    public void thumbnailOfASmallPngShowsInItsGridCell() throws Exception {
        png("pic.png");
        start(null);
        menu(R.id.menu_grid_view);
        TestApp.idle();
        // The cell at pic.png's row holds the thumbnail ImageView.
        ImageView icon = activity.gridView.getChildAt(row("pic.png")).findViewById(R.id.imageView);
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.RED, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0)); // not the placeholder
        // The decoded thumbnail must also have been written to the disk cache.
        assertTrue(activity.imageLoader.getDiskCache().getDirectory().list().length > 0);
    }

    @Test
    public void openImageInTheViewerAndTextByMimeType() throws Exception {
        png("pic.png");
        start(null);
        click("pic.png");
        // Images open in the app's own viewer activity.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        click("a.txt");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("text/plain", intent.getType());
        // Text files are opened with a content URI typed by MIME, not a file URI.
        assertEquals("content", intent.getData().getScheme());
    }

    @Test
    public void apkOpensTheInstallerAndNoAppShowsDialog411() throws Exception {
        // The file holds only "PK", and the installer intent is still expected.
        TestApp.write(new File(root, "app.apk"), "PK");
        start(null);
        click("app.apk");
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app opens anything
        click("a.txt");
        // With nothing able to start, the app falls back to its "open as" dialog.
        assertEquals(activity.getString(R.string.open_as), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void copyTwoFilesThenPasteIntoSub() throws Exception {
        start(null);
        // The long press starts the selection; the next click adds b.txt instead of opening it.
        longPress("a.txt");
        click("b.txt");
        action(R.id.action_copy);
        click("Sub");
        menu(R.id.menu_paste);
        // Sub now lists the two copies, and the originals stay in the root.
        assertEquals(List.of("a.txt", "b.txt"), names());
        assertTrue(new File(root, "a.txt").exists());
        assertEquals("beta", new String(java.nio.file.Files.readAllBytes(new File(root, "Sub/b.txt").toPath())));
    }

    @Test
    public void cutThenPasteMovesTheFile() throws Exception {
        start(null);
        longPress("a.txt");
        action(R.id.action_cut);
        click("Sub");
        menu(R.id.menu_paste);
        assertEquals(List.of("a.txt"), names());
        // After the paste, the cut source is gone from the root.
        assertFalse(new File(root, "a.txt").exists());
    }

    @Test
    public void pasteOverAnExistingFileWithOverwriteOffKeepsItAndListsTheConflict() throws Exception {
        // Sub already holds an a.txt with different content, and the overwrite setting is left at
        // its default.
        TestApp.write(new File(root, "Sub/a.txt"), "old");
        start(null);
        longPress("a.txt");
        action(R.id.action_copy);
        click("Sub");
        menu(R.id.menu_paste);
        assertEquals("old", new String(java.nio.file.Files.readAllBytes(new File(root, "Sub/a.txt").toPath())));
        ShadowAlertDialog conflicts = shadowOf(ShadowAlertDialog.getLatestAlertDialog()); // dialog 402
        assertEquals(activity.getString(R.string.paste_result_title), conflicts.getTitle());
        // The conflict message names the full destination path that was kept.
        assertTrue(conflicts.getMessage().toString().contains(new File(root, "Sub/a.txt").getPath()));
    }

    @Test
    public void pasteIntoTheSameFolderCopiesUnderANewNameAndRefusesAMove() throws Exception {
        start(null);
        longPress("a.txt");
        action(R.id.action_copy);
        menu(R.id.menu_paste);
        // A copy into the same folder inserts " - Copy" before the extension, so a.txt becomes "a
        // - Copy.txt".
        assertTrue(names().toString(), names().contains("a - Copy.txt"));
        longPress("b.txt");
        action(R.id.action_cut);
        menu(R.id.menu_paste);
        // A move within the same folder is refused with a toast, and b.txt stays.
        assertEquals(activity.getString(R.string.move_same_folder), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(root, "b.txt").exists());
    }

    @Test
    public void pasteWithTheOverwriteSettingReplacesTheFile() throws Exception {
        TestApp.write(new File(root, "Sub/a.txt"), "old");
        // commit() writes the preference synchronously, before the activity starts and reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("overwrite_paste_files", true).commit();
        start(null);
        longPress("a.txt");
        action(R.id.action_copy);
        click("Sub");
        menu(R.id.menu_paste);
        assertEquals("alpha", new String(java.nio.file.Files.readAllBytes(new File(root, "Sub/a.txt").toPath())));
    }

    @Test
    public void selectAllThenDeleteRemovesEverythingWithTheFoldersContents() throws Exception {
        TestApp.write(new File(root, "Sub/inner.txt"), "x");
        start(null);
        longPress("Sub");
        action(R.id.action_select_all);
        // Select all counts the three root items: Sub, a.txt and b.txt.
        assertEquals(3, activity.selectedCount);
        action(R.id.action_delete);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        // The delete is recursive, so Sub goes along with the inner.txt inside it.
        assertEquals(0, root.list().length);
        assertEquals(List.of(), names());
    }

    @Test
    public void newFolderIsCreatedAndListed() throws Exception {
        start(null);
        menu(R.id.menu_new_folder);
        ok(typeName("Fresh"));
        assertTrue(new File(root, "Fresh").isDirectory());
        assertTrue(names().contains("Fresh"));
    }

    @Test
    public void renameRefusesAnEmptyNameAndRenamesOnAGoodOne() throws Exception {
        start(null);
        longPress("a.txt");
        action(R.id.action_rename);
        AlertDialog dialog = typeName("");
        // The OK button stays disabled while the name is empty.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ok(typeName("c.txt"));
        assertTrue(new File(root, "c.txt").exists());
        assertTrue(names().contains("c.txt"));
    }

    @Test
    public void pickerReturnsThePickedFilesUri() throws Exception {
        // A GET_CONTENT start puts the activity in picker mode, where a click selects b.txt.
        start(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"));
        click("b.txt");
        // The pick goes through the picker's own action callback, not actionCallback.
        activity.pickerActionCallback.onActionItemClicked(activity.actionMode, new RoboMenuItem(R.id.action_pick));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertNotNull(result.getData());
        assertTrue(result.getData().toString(), result.getData().getPath().endsWith("b.txt"));
        // The picker returns the file's URI with RESULT_OK and finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mountingACardAddsItsRootAndRemovingItDropsIt() throws Exception {
        start(null);
        File card = ShadowEnvironment.addExternalDir("card");
        // Registers a mounted, removable volume on the card folder so that the mount broadcast
        // finds it.
        shadowOf(activity.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolume("card", card, card,
                "SD card", false, true, false, false, false, 0L, Process.myUserHandle(), null, "CARD-1", Environment.MEDIA_MOUNTED));
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)));
        TestApp.idle();
        // The card's path must appear as an entry after the mount and disappear after the removal.
        assertTrue(activity.indexOfEntry(0, card.getPath()) >= 0);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(card)));
        TestApp.idle();
        assertTrue(activity.indexOfEntry(0, card.getPath()) < 0);
    }

    @Test
    public void losingTheNetworkDropsTheBoxRootAndRegainingItBringsItBack() throws Exception {
        // Box works from the temporary folder named by box.root; the settings login then adds its
        // root to the drawer.
        System.setProperty("box.root", java.nio.file.Files.createTempDirectory("box").toString());
        start(null);
        settings("box_login");
        assertTrue(TestApp.texts(activity.mainListView).contains("Box"));
        // Going offline hides the Box root, and reconnecting shows it again without a new sign-in.
        network(false);
        assertFalse(TestApp.texts(activity.mainListView).contains("Box"));
        network(true);
        assertTrue(TestApp.texts(activity.mainListView).contains("Box"));
    }

    @Test
    public void cleanAfterStartDropsOldThumbnailsAndClearCacheInSettingsEmptiesTheCache() throws Exception {
        start(null);
        File cache = activity.imageLoader.getDiskCache().getDirectory();
        File old = new File(cache, "old");
        File fresh = new File(cache, "fresh");
        cache.mkdirs();
        TestApp.write(old, "o");
        TestApp.write(fresh, "f");
        // Eight days is 691,200,000 ms, which puts old past the one-week cutoff while fresh keeps
        // its own time.
        old.setLastModified(fresh.lastModified() - 8L * 24 * 3600 * 1000); // older than a week
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the clean 3 s after the start
        TestApp.idle();
        assertFalse(old.exists());
        assertTrue(fresh.exists());
        settings("clear_cache");
        // Passes whether clear_cache removes the folder itself or only empties it.
        assertTrue(cache.list() == null || cache.list().length == 0);
    }
}
