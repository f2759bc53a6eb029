/*
 * Robolectric tests of Box browsing driven through MainActivity. signInAndBrowse fills a temporary
 * folder, points the box.root system property at it, signs in from Settings and opens the Box
 * root. Each test then runs one operation through the UI and checks the folder's files. The copy
 * tests go both ways between that folder and local storage, using copy and paste across the
 * drawer's roots. BoxApi keeps its session in static fields, so tearDown resets them and the
 * property after every test.
 */
package net.pelneza.filemanagerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import app.box.FileItem;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import ralvorio.CloudScanner;
import ralvorio.BoxApi;

/** Box from the phone UI, on a folder that stands for the Box account. */
@RunWith(RobolectricTestRunner.class)
public class BoxTest {
    /**
     * Local storage root from TestApp.storage(); account is the folder that the Box listing shows.
     */
    private File local;
    private File account;
    private MainActivity main;

    @After
    public void tearDown() {
        System.clearProperty("box.root");
        BoxApi.session = null;
        BoxApi.folderApi = null;
        BoxApi.fileApi = null;
        BoxApi.prefs = null;
        BoxApi.context = null;
        BoxApi.sessionGeneration = 0;
        BoxApi.pendingRelease = null;
    }

    private List<String> listed() {
        List<String> names = new ArrayList<>();
        // Names come from displayItems in listing order, so indexOf gives the row to click.
        for (Object item : main.displayItems) names.add(((FileItem) item).name);
        return names;
    }

    private void drawer(String name) throws Exception {
        // Roots are found by name in the drawer's visibleItems and opened by clicking that row of
        // mainListView.
        for (int i = 0; i < main.visibleItems.size(); i++) {
            if (name.equals(((FileItem) main.visibleItems.get(i)).name)) {
                main.mainListView.performItemClick(null, i, i);
                TestApp.idle();
                return;
            }
        }
        throw new AssertionError(name + " not a root");
    }

    private void tap(String name) throws Exception {
        main.listView.performItemClick(null, listed().indexOf(name), 0);
        TestApp.idle();
    }

    private void selectAndDo(int action, String name) throws Exception {
        main.listView.getOnItemLongClickListener().onItemLongClick(main.listView, null, listed().indexOf(name), 0);
        main.actionMode.getMenu().performIdentifierAction(action, 0);
        TestApp.idle();
    }

    /**
     * Confirms whichever AlertDialog opened last.
     */
    private static void ok() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    private void paste() throws Exception {
        shadowOf(main).clickMenuItem(R.id.menu_paste);
        TestApp.idle();
    }

    /** Clicks a preference of Settings and hands its result back to the browser. */
    private void settings(String key) throws Exception {
        TestApp.settings(main, key);
    }

    /** Signs in from Settings (the stand-in's sign-in completes at once) and opens the Box root. */
    private void signInAndBrowse() throws Exception {
        local = TestApp.storage();
        account = Files.createTempDirectory("box").toFile();
        // Docs holds 5 + 4 = 9 bytes in two files, which the details test expects; song.mp3 is 10
        // bytes and pic.png is 40 by 30 pixels.
        new File(account, "Docs").mkdirs();
        TestApp.write(new File(account, "Docs/x.txt"), "inner");
        TestApp.write(new File(account, "Docs/y.txt"), "more");
        TestApp.write(new File(account, "notes.txt"), "box notes");
        TestApp.write(new File(account, "song.mp3"), "0123456789");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(account, "pic.png"));
        System.setProperty("box.root", account.getPath());
        main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        TestApp.idle();
        // Sign-in runs through the Settings preference; the Box root is then opened from the
        // drawer.
        settings("box_login");
        drawer("Box");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void signInBrowseOpenDetailsSignOut() throws Exception {
        signInAndBrowse();
        assertEquals(Arrays.asList("Docs", "notes.txt", "pic.png", "song.mp3"), listed());
        tap("notes.txt"); // a Box file opens its web page
        // Tapping a Box file starts an activity whose data is a Box web address.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://app.box.com/file/"));
        selectAndDo(R.id.action_details, "Docs");
        String details = TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
        // Docs holds 9 bytes in 2 files; the free space only has to begin with a digit.
        assertTrue(details, details.contains("Size: 2 items, 9 bytes") && details.matches("(?s).*Free space: [0-9].*"));
        ShadowDialog.getLatestDialog().dismiss();
        // The details dialog is closed and the selection ended before signing out.
        main.exitSelection();
        settings("box_logout");
        // Sign-out is checked both on the browser's current location and on BoxApi's own login
        // state.
        assertFalse(main.currentLocation.type == 2);
        assertFalse(BoxApi.isLoggedIn());
    }

    @Test
    public void thumbnailShowsInTheGrid() throws Exception {
        signInAndBrowse();
        shadowOf(main).clickMenuItem(R.id.menu_grid_view);
        TestApp.idle();
        ImageView icon = main.gridView.getChildAt(listed().indexOf("pic.png")).findViewById(R.id.imageView);
        Bitmap thumb = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // Comparing cross products avoids division: an 80x60 thumbnail gives 40*60 = 30*80 = 2400,
        // while a square icon would not match.
        assertEquals(40 * thumb.getHeight(), 30 * thumb.getWidth()); // the picture's shape, not an icon's
    }

    @Test
    public void copyOut() throws Exception {
        signInAndBrowse();
        selectAndDo(R.id.action_copy, "notes.txt");
        // Pasting into the local root copies the Box file there.
        drawer("Internal storage");
        paste();
        assertEquals("box notes", read(new File(local, "notes.txt")));
    }

    @Test
    public void copyIn() throws Exception {
        signInAndBrowse();
        drawer("Internal storage");
        // a.txt, holding alpha, comes from the local storage that TestApp.storage() prepared.
        selectAndDo(R.id.action_copy, "a.txt");
        drawer("Box");
        tap("Docs");
        // The paste happens inside Docs, so the file lands in the account's Docs folder.
        paste();
        assertEquals("alpha", read(new File(account, "Docs/a.txt")));
    }

    @Test
    public void rename() throws Exception {
        signInAndBrowse();
        selectAndDo(R.id.action_rename, "notes.txt");
        // nameEditor is the rename dialog's field, and ok() confirms it.
        main.nameEditor.setText("memo.txt");
        ok();
        assertEquals("box notes", read(new File(account, "memo.txt")));
        assertTrue(listed().contains("memo.txt"));
    }

    @Test
    public void delete() throws Exception {
        signInAndBrowse();
        selectAndDo(R.id.action_delete, "song.mp3");
        // The delete asks for confirmation before it removes the file.
        ok();
        assertFalse(new File(account, "song.mp3").exists());
        assertFalse(listed().contains("song.mp3"));
    }

    @Test
    public void newFolder() throws Exception {
        signInAndBrowse();
        shadowOf(main).clickMenuItem(R.id.menu_new_folder);
        main.nameEditor.setText("New");
        ok();
        assertTrue(new File(account, "New").isDirectory());
        assertTrue(listed().contains("New"));
    }

    @Test
    public void shareLinkGoesToATextShareChooser() throws Exception {
        signInAndBrowse();
        selectAndDo(R.id.action_share_link, "notes.txt");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The shared text is the bracketed name, a colon, the link and a newline; here the link is
        // the file's URI inside the account folder.
        assertEquals("[notes.txt]: " + new File(account, "notes.txt").toURI() + "\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void failedDownloadLeavesNoFile() throws Exception {
        signInAndBrowse();
        File target = new File(local, "x.txt");
        // zz names no file in the account, and the failed download must not leave an empty or
        // partial target behind.
        BoxApi.downloadFile(target, "zz"); // no such file
        assertFalse(target.exists());
    }

    @Test
    public void scannerReportsABadRequestAndListsAnyKindButOneAsBox() throws Exception {
        signInAndBrowse();
        List<Integer> got = new ArrayList<>();
        // The handler records each message's what on the main looper, in posting order.
        Handler handler = new Handler(Looper.getMainLooper(), m -> got.add(m.what));
        // A null item, and then Docs with kind 2, are scanned synchronously on this thread; idle
        // afterwards delivers the posted messages.
        new CloudScanner(main, null, 0, handler, 0).run();
        new CloudScanner(main, (FileItem) main.displayItems.get(0), 0, handler, 2).run(); // Docs
        TestApp.idle();
        // Exactly one message arrives per scan: 204 from the null-item scan, then 203 from the
        // Docs scan.
        assertEquals("[204, 203]", got.toString());
    }
}
