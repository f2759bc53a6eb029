/*
 * Tests Dropbox through the phone UI against a loopback server serving a temporary account folder,
 * and holds the UI helpers the Drive and local tests share. The dropbox.host property points the
 * client at the server. signIn drives the SDK's AuthActivity and feeds it a redirect carrying the
 * server's token. useCloudFolder then exercises browse, thumbnails, copying both ways, rename,
 * multi-delete, new folder and details, and signOut checks that the root leaves the drawer.
 * DropboxApi keeps its client and preferences in static fields, so tearDown clears them together
 * with the property after every test.
 */
package net.pelneza.filemanagerex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import app.box.FileItem;
import app.dropbox.DropboxApi;
import com.dropbox.core.android.AuthActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.DropboxStandInServer;

/** Dropbox from the phone UI against the loopback stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DropboxTest {
    /**
     * The server for this test; tearDown stops it.
     */
    private DropboxStandInServer server;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("dropbox.host");
        // DropboxApi's client, preferences and counters are static and outlive the activity.
        // Clearing them makes the next test read a new token and host instead of reusing a client
        // aimed at a stopped server.
        DropboxApi.dropboxClient = null;
        DropboxApi.prefs = null;
        DropboxApi.generation = 0;
        DropboxApi.pendingRelease = null;
    }

    @Test
    public void signInBrowseCopyRenameDeleteShareSignOut() throws Exception {
        File local = TestApp.storage();
        File account = account("dropbox");
        // The same token is sent back in the sign-in redirect and later checked in the stored
        // preferences.
        server = new DropboxStandInServer(account, "token-1");
        // start(0) returns the bound port. The host string is reused to check that open and share
        // links point at this server.
        String host = "http://127.0.0.1:" + server.start(0);
        System.setProperty("dropbox.host", host);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity main = app.get();
        TestApp.idle();
        signIn(main, "token-1");
        app.pause().resume(); // back from the browser
        TestApp.idle();
        assertEquals("token-1", main.prefs.getString("dbox_access_token_name", null));
        Intent opened = useCloudFolder(main, "Dropbox", "dropbox://", account, local);
        // Dropbox files open through a /temp/ link on the server's host.
        assertTrue(opened.getDataString(), opened.getDataString().startsWith(host + "/temp/"));
        select(main, "big.bin");
        action(main, R.id.action_share_link);
        TestApp.idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // EXTRA_TEXT reads "[big.bin]: " followed by the link on the same host.
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith("[big.bin]: " + host + "/temp/"));
        shadowOf(main).clickMenuItem(android.R.id.home); // Up from Docs: the account's root
        TestApp.idle();
        // Up from Docs lands on "/", and the root lists Docs again.
        assertEquals("/", main.currentLocation.path);
        assertTrue(names(main.displayItems).contains("Docs"));
        signOut(main, "dropbox_logout", "Dropbox");
        assertNull(main.prefs.getString("dbox_access_token_name", null));
        app.pause().resume(); // the sign-out holds
        TestApp.idle();
        // After the resume, the Dropbox root must still be absent from the drawer.
        assertFalse(names(main.visibleItems).contains("Dropbox"));
    }

    /**
     * Settings' Dropbox row starts the SDK's AuthActivity, which opens the sign-in page in a browser;
     * the browser's part (the host's, not rebuilt) answers with the redirect carrying the server's
     * token and the state AuthActivity sent.
     */
    static void signIn(Activity main, String token) throws Exception {
        // Clicks the dropbox_login preference and hands its result back, after which the app must
        // start AuthActivity.
        TestApp.settings(main, "dropbox_login");
        Intent auth = shadowOf(main).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        ActivityController<AuthActivity> login = Robolectric.buildActivity(AuthActivity.class, auth).setup();
        // Idling lets AuthActivity start the browser intent whose data is the sign-in page.
        ShadowLooper.idleMainLooper();
        // The page URI carries the state value that AuthActivity checks when the redirect comes
        // back.
        Uri page = shadowOf(login.get()).getNextStartedActivity().getData();
        // The redirect puts the token in oauth_token_secret and repeats the state, so AuthActivity
        // accepts it and finishes.
        login.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("db-://1/connect?oauth_token=oauth2:&oauth_token_secret="
                + token + "&uid=1&state=" + page.getQueryParameter("state"))));
        // A finishing AuthActivity shows that the redirect was accepted; the caller's resume then
        // lets the app collect the token.
        assertTrue(login.get().isFinishing());
    }

    /** An account folder holding Docs/one.txt, Docs/two.txt and pic.png. */
    static File account(String name) throws Exception {
        File account = Files.createTempDirectory(name).toFile();
        new File(account, "Docs").mkdirs();
        TestApp.write(new File(account, "Docs/one.txt"), "first file");
        TestApp.write(new File(account, "Docs/two.txt"), "second");
        // A black 300×200 RGB PNG in the root, so the root holds an image the thumbnail loader can
        // decode.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", new File(account, "pic.png"));
        return account;
    }

    /**
     * In the grid view: opens the signed-in root (pic.png gets a thumbnail) and its Docs folder,
     * opens two.txt, copies one.txt out and a 300 KB local file in, renames two.txt, deletes two
     * files at once, makes a folder and shows the account in a file's details. Returns the open
     * intent.
     */
    static Intent useCloudFolder(MainActivity main, String rootName, String scheme, File account, File local)
            throws Exception {
        // The grid view shows thumbnails, which the loop below waits for.
        shadowOf(main).clickMenuItem(R.id.menu_grid_view);
        // The root's drawer index doubles as its click position. It is reused later to return to
        // the same cloud root.
        int root = names(main.visibleItems).indexOf(rootName);
        main.mainListView.performItemClick(null, root, root);
        TestApp.idle();
        boolean thumbnail = false;
        for (int i = 0; i < 100 && !thumbnail; i++) {
            TestApp.idle();
            thumbnail = ImageLoader.getInstance().getMemoryCache().keys().toString().contains(scheme);
        }
        assertTrue(thumbnail);
        open(main, "Docs");
        // Docs holds exactly the two text files; pic.png stays in the account's root.
        assertEquals("[one.txt, two.txt]", names(main.displayItems).toString());
        open(main, "two.txt");
        // Opening a cloud text file starts a view intent; the callers check its data URL.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // copy one.txt out to the local storage
        select(main, "one.txt");
        action(main, R.id.action_copy);
        // Drawer position 0 is the local root. Clicking it leaves the cloud folder while the copy
        // stays pending for the paste.
        main.mainListView.performItemClick(null, 0, 0);
        TestApp.idle();
        shadowOf(main).clickMenuItem(R.id.menu_paste);
        TestApp.idle();
        // The local copy must match the account's one.txt byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(account, "Docs/one.txt").toPath()),
                Files.readAllBytes(new File(local, "one.txt").toPath()));
        // copy a local file in
        byte[] big = new byte[300 * 1024];
        // A seed of 1 gives the same 307,200 bytes on every run.
        new Random(1).nextBytes(big);
        Files.write(new File(local, "big.bin").toPath(), big);
        // A reload lists big.bin, which was written without going through the app, so it can be
        // selected.
        main.reloadCurrent(null, true);
        TestApp.idle();
        select(main, "big.bin");
        action(main, R.id.action_copy);
        // Returns to the cloud root by its drawer index and then into Docs, where the paste
        // uploads big.bin.
        main.mainListView.performItemClick(null, root, root);
        TestApp.idle();
        open(main, "Docs");
        shadowOf(main).clickMenuItem(R.id.menu_paste);
        TestApp.idle();
        assertArrayEquals(big, Files.readAllBytes(new File(account, "Docs/big.bin").toPath()));
        // rename
        select(main, "two.txt");
        action(main, R.id.action_rename);
        // The rename dialog's editor is filled directly and then confirmed with OK.
        main.nameEditor.setText("three.txt");
        dialogOk();
        TestApp.idle();
        assertTrue(new File(account, "Docs/three.txt").exists());
        // delete two files
        select(main, "three.txt");
        // A second long press adds to the selection, so the delete below covers both files.
        select(main, "one.txt");
        action(main, R.id.action_delete);
        dialogOk();
        TestApp.idle();
        assertEquals("[big.bin]", names(main.displayItems).toString());
        // Both the listing and the account folder on disk must hold only big.bin.
        assertEquals("[big.bin]", java.util.Arrays.toString(new File(account, "Docs").list()));
        // new folder
        shadowOf(main).clickMenuItem(R.id.menu_new_folder);
        main.nameEditor.setText("New");
        dialogOk();
        TestApp.idle();
        assertTrue(new File(account, "Docs/New").isDirectory());
        // The new folder lists ahead of big.bin.
        assertEquals("[New, big.bin]", names(main.displayItems).toString());
        // details show the account's user
        select(main, "big.bin");
        action(main, R.id.action_details);
        TestApp.idle();
        String details = TestApp.texts(main.previewView).toString();
        // The details text must include the JVM's user.name, the user this account is expected to
        // show.
        assertTrue(details, details.contains(System.getProperty("user.name")));
        // Dismissed so the callers carry on with no dialog open.
        ShadowDialog.getLatestDialog().dismiss();
        return opened;
    }

    /** Settings: sign out; the root leaves the drawer. */
    static void signOut(MainActivity main, String action, String rootName) throws Exception {
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        // The Settings activity is not run; its result, with the given extra_action, is handed
        // back directly.
        Intent settings = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("extra_action", action));
        TestApp.idle();
        assertFalse(names(main.visibleItems).contains(rootName));
        // Sign-out also moves the browser back to a location of type 0.
        assertEquals(0, main.currentLocation.type);
    }

    /**
     * Names of a list of FileItems in display order; both visibleItems and displayItems are read
     * through it.
     */
    static List<String> names(List items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(((FileItem) item).name);
        }
        return names;
    }

    static void open(MainActivity main, String name) throws Exception {
        // The row index is passed as both position and id.
        int i = names(main.displayItems).indexOf(name);
        // Calls the listener directly with null views, so no row view has to exist on screen.
        main.itemClickListenerAlt.onItemClick(null, null, i, i);
        TestApp.idle();
    }

    /** A long press: starts or adds to the selection. */
    static void select(MainActivity main, String name) {
        int i = names(main.displayItems).indexOf(name);
        // Null parent and view: only the position identifies the item.
        main.itemLongClickListener.onItemLongClick(null, null, i, i);
    }

    static void action(MainActivity main, int id) {
        // Dispatches a menu item to the current action mode, which select must have started.
        main.actionCallback.onActionItemClicked(main.actionMode, new RoboMenuItem(id));
    }

    static void dialogOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
