/*
 * Drives the main screen end to end against a OneDrive account modelled by a temporary folder,
 * whose path is passed in the system property onedrive.root. Each test signs in through Settings
 * and opens the OneDrive root from the drawer, usually going on into Docs. It then performs one
 * action through the same list taps, action-mode items, menus and dialog buttons a user would, and
 * checks the result on disk or in the list. Every helper idles after its gesture, so background
 * work and its messages finish before the next step. tearDown clears the static OneDriveManager
 * and Utils fields that outlive the activity.
 */
package net.pelneza.filemanagerex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import app.box.FileItem;
import app.cloud.OneDriveScanner;
import app.cloud.OneDriveManager;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import net.pelneza.filemanagerex.image.ImageViewerActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** OneDrive from the phone UI, on a folder that stands for the OneDrive account (stand-in SDK). */
@RunWith(RobolectricTestRunner.class)
public class OneDriveTest {
    /**
     * Local storage folder: the target of copy-out and the source of copy-in.
     */
    private File local;
    /**
     * Folder playing the account root; the files that the tests assert on live here.
     */
    private File account;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        local = TestApp.storage();
        // Docs holds one.txt (10 bytes) and two.txt (6 bytes); browseListsTheTwoFiles relies on
        // these sizes.
        account = Files.createTempDirectory("onedrive").toFile();
        new File(account, "Docs").mkdirs();
        TestApp.write(new File(account, "Docs/one.txt"), "first file");
        TestApp.write(new File(account, "Docs/two.txt"), "second");
        // Cleared again in tearDown, so the property does not outlast the test.
        System.setProperty("onedrive.root", account.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("onedrive.root");
        OneDriveManager.client = null;
        OneDriveManager.prefs = null;
        OneDriveManager.drive = null;
        OneDriveManager.generation = 0;
        OneDriveManager.pendingCancel = null;
        Utils.imageList = null;
    }

    /**
     * Finds a row of the file list by name, in displayItems order. A missing name fails the test
     * and prints every text on screen, so a bare call works as an assertion, as in
     * copyInUploadsTheFile.
     */
    private int position(String name) {
        for (int i = 0; i < main.displayItems.size(); i++) {
            if (((FileItem) main.displayItems.get(i)).name.equals(name)) return i;
        }
        throw new AssertionError(name + " not in " + TestApp.texts(main.getWindow().getDecorView()));
    }

    /** The index of a root in the drawer, -1 when it is not there. */
    private int root(String name) {
        for (int i = 0; i < main.visibleItems.size(); i++) {
            if (name.equals(((FileItem) main.visibleItems.get(i)).name)) return i;
        }
        return -1;
    }

    /**
     * Fails with the root's name when the root is absent, before any click, instead of clicking
     * position -1.
     */
    private void drawer(String name) throws Exception {
        assertTrue(name, root(name) >= 0);
        main.mainListView.performItemClick(null, root(name), 0);
        TestApp.idle();
    }

    /**
     * Taps the named row of the file list and waits for the work it starts.
     */
    private void tap(String name) throws Exception {
        main.listView.performItemClick(null, position(name), 0);
        TestApp.idle();
    }

    /** Long-presses a row, then picks an action of the selection's action mode. */
    private void selectAndDo(int action, String name) throws Exception {
        // The long press starts selection and its action mode, which must exist before its menu
        // item can be performed.
        main.listView.getOnItemLongClickListener().onItemLongClick(main.listView, null, position(name), 0);
        main.actionMode.getMenu().performIdentifierAction(action, 0);
        TestApp.idle();
    }

    /**
     * Presses OK on the latest dialog. A dialog must exist and must be an AlertDialog, or the cast
     * or the click fails.
     */
    private static void ok() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    private void menu(int id) throws Exception {
        // Passes a bare menu item with the given id to the options handler, as a toolbar tap
        // would.
        main.onOptionsItemSelected(new RoboMenuItem(id));
        TestApp.idle();
    }

    /** Clicks a preference of Settings (and OK on its warning, if one shows) and hands the result back. */
    private void settings(String key) throws Exception {
        menu(R.id.menu_settings);
        // Robolectric does not launch Settings, so the started intent is taken and the activity is
        // built from it by hand.
        Intent started = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().visible().get();
        ListView rows = settings.findViewById(android.R.id.list);
        for (int i = 0; i < rows.getCount(); i++) {
            if (key.equals(((androidx.preference.Preference) rows.getItemAtPosition(i)).getKey())) {
                // getChildAt needs an index among the visible rows, so the adapter position is
                // shifted by the first visible position. The loop does not stop early, so every
                // row with the key is clicked.
                rows.performItemClick(rows.getChildAt(i - rows.getFirstVisiblePosition()), i, i);
            }
        }
        ShadowLooper.idleMainLooper();
        Dialog warning = ShadowDialog.getLatestDialog();
        // Some preferences ask for confirmation first. Only a dialog that is still showing gets
        // OK, so an older, closed dialog is left alone.
        if (warning != null && warning.isShowing()) ok();
        // Hands Settings' result intent back to the main screen, as a finished activity would.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        TestApp.idle();
    }

    /** Signs in from Settings as the app offers it and opens the OneDrive root. */
    private void signIn() throws Exception {
        // The main screen is built with window focus; the one_drive_login preference then signs in
        // and adds OneDrive to the drawer.
        main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        TestApp.idle();
        settings("one_drive_login");
        drawer("OneDrive");
    }

    private void signInAndBrowse() throws Exception {
        signIn();
        tap("Docs");
    }

    @Test
    public void browseListsTheTwoFiles() throws Exception {
        signInAndBrowse();
        assertEquals(2, main.displayItems.size());
        // 6 is the byte length of "second", written in setUp.
        assertEquals(6L, ((FileItem) main.displayItems.get(position("two.txt"))).size);
    }

    @Test
    public void openGivesTheFilesAddress() throws Exception {
        signInAndBrowse();
        tap("one.txt");
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent carries the file URI of the account copy, as File.toURI builds it.
        assertEquals(new File(account, "Docs/one.txt").toURI().toString(), view.getDataString());
    }

    @Test
    public void copyOutGivesTheSameBytes() throws Exception {
        signInAndBrowse();
        // Copy marks the file; the paste in the internal storage root then brings it down as
        // local/one.txt.
        selectAndDo(R.id.action_copy, "one.txt");
        drawer("Internal storage");
        menu(R.id.menu_paste);
        assertArrayEquals(Files.readAllBytes(new File(account, "Docs/one.txt").toPath()),
                Files.readAllBytes(new File(local, "one.txt").toPath()));
    }

    @Test
    public void copyInUploadsTheFile() throws Exception {
        signIn();
        drawer("Internal storage");
        // a.txt comes from the local storage folder; its upload is checked by reading the account
        // copy.
        selectAndDo(R.id.action_copy, "a.txt");
        drawer("OneDrive");
        tap("Docs");
        menu(R.id.menu_paste);
        // readAllLines returns a list, so the single line alpha prints as [alpha].
        assertEquals("[alpha]", Files.readAllLines(new File(account, "Docs/a.txt").toPath()).toString());
        position("a.txt"); // listed again
    }

    @Test
    public void renameChangesTheName() throws Exception {
        signInAndBrowse();
        selectAndDo(R.id.action_rename, "one.txt");
        // The rename dialog's editor is filled before OK commits the new name.
        main.nameEditor.setText("uno.txt");
        ok();
        assertEquals("[first file]", Files.readAllLines(new File(account, "Docs/uno.txt").toPath()).toString());
        assertFalse(new File(account, "Docs/one.txt").exists());
    }

    @Test
    public void deleteRemovesTheFile() throws Exception {
        signInAndBrowse();
        selectAndDo(R.id.action_delete, "two.txt");
        ok();
        assertFalse(new File(account, "Docs/two.txt").exists());
        // Only one.txt is left, which shows that the list was reloaded after the delete.
        assertEquals(1, main.displayItems.size());
    }

    @Test
    public void newFolderIsMade() throws Exception {
        signInAndBrowse();
        menu(R.id.menu_new_folder);
        main.nameEditor.setText("New");
        ok();
        assertTrue(new File(account, "Docs/New").isDirectory());
    }

    @Test
    public void shareLinkGoesToTheChooser() throws Exception {
        signInAndBrowse();
        selectAndDo(R.id.action_share_link, "one.txt");
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is "[name]: address" followed by a newline.
        assertEquals("[one.txt]: " + new File(account, "Docs/one.txt").toURI() + "\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void detailsShowOwnerAndFreeSpace() throws Exception {
        signInAndBrowse();
        selectAndDo(R.id.action_details, "two.txt");
        TestApp.idle();
        String shown = TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains(Files.getOwner(account.toPath()).getName()));
        // (?s) lets the dot match line breaks, so the digits and commas in parentheses are found
        // anywhere in the dialog text.
        assertTrue(shown, shown.matches("(?s).*\\([0-9,]+ bytes\\).*")); // the free space
    }

    @Test
    public void thumbnailOfAPictureShows() throws Exception {
        // The picture is written at the account root, so it is listed on the OneDrive root without
        // opening Docs.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", new File(account, "pic.png"));
        signIn();
        menu(R.id.menu_grid_view);
        // The list position is used as the child index, which holds while the grid shows its first
        // item at the top.
        ImageView icon = main.gridView.getChildAt(position("pic.png")).findViewById(R.id.imageView);
        assertTrue(String.valueOf(icon.getDrawable()), icon.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void pictureDownloadsIntoTheViewer() throws Exception {
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", new File(account, "pic.png"));
        signIn();
        tap("pic.png");
        ActivityController<ImageViewerActivity> viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible();
        TestApp.idle();
        ImageView image = viewer.get().viewPager.getChildAt(0).findViewById(R.id.image);
        assertNotNull(image.getDrawable());
        viewer.pause().stop().destroy();
        tap("Docs"); // the viewer handed the client back, so browsing goes on
        assertEquals(2, main.displayItems.size());
    }

    @Test
    public void signOutRemovesTheRoot() throws Exception {
        signIn();
        settings("one_drive_logout");
        assertEquals(-1, root("OneDrive"));
        // Signing out also drops the shared client.
        assertEquals(null, OneDriveManager.client);
    }

    @Test
    public void scannerOfNoFolderReportsFailure() throws Exception {
        StringBuilder got = new StringBuilder();
        // No folder and no client. The handler callback appends each message's what in order and
        // returns true, because append never returns null.
        new OneDriveScanner(null, null, 0, new Handler(Looper.getMainLooper(), m -> got.append(m.what) != null)).run();
        // run() executes on the test thread; idling the main looper then delivers the messages it
        // posted.
        ShadowLooper.idleMainLooper();
        assertEquals("210", got.toString());
    }

    @Test
    public void openWithNoViewerSaysSo() throws Exception {
        signInAndBrowse();
        // With activity checking on, starting an activity that nothing resolves fails, and the app
        // is expected to answer with its unknown-type toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app views the file's address
        tap("one.txt");
        assertEquals(main.getString(R.string.message_file_type_unknown), ShadowToast.getTextOfLatestToast());
    }
}
