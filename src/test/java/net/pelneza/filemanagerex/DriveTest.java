/*
 * Tests the Google Drive root of the phone UI end to end against a loopback HTTP server that
 * serves a temporary account folder. signInToDrive points the Drive client at that server through
 * the drive.rootUrl system property, adds a Google account and grants GET_ACCOUNTS. It then signs
 * in by handing back the Settings result and the account chooser result. The test then reuses
 * DropboxTest's helpers for browsing, copying, renaming, deleting and sign-out. DriveHelper keeps
 * its client state in static fields, so signOutOfDrive must run after every test to reset them and
 * the property; otherwise the next test starts with an already signed-in client.
 */
package net.pelneza.filemanagerex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import app.drive.DriveHelper;
import app.drive.DriveScanner;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import standin.DriveStandInServer;

/** Google Drive from the phone UI against the loopback stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DriveTest {
    /**
     * The server for the current test; each test assigns it and tearDown stops it.
     */
    private DriveStandInServer server;
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy(); // closing the app stops its local HTTP server on port 9527
        // Runs after the activity is destroyed, so the Drive statics are reset only once nothing
        // in the app is still using them.
        signOutOfDrive(server);
    }

    /** Stops the stand-in server and forgets the Drive client and account (also used by StreamingTest). */
    static void signOutOfDrive(DriveStandInServer server) {
        server.stop();
        // Each test's server reports its own port from start(0), so the property is cleared for
        // the next sign-in to set afresh.
        System.clearProperty("drive.rootUrl");
        // DriveHelper holds its client, credential, preferences and counters statically, so they
        // outlive the activity. Clearing all of them makes the next test go through sign-in again
        // instead of reusing a client aimed at a stopped server.
        DriveHelper.driveService = null;
        DriveHelper.credential = null;
        DriveHelper.prefs = null;
        DriveHelper.generation = 0;
        DriveHelper.pendingRunnable = null;
    }

    @Test
    public void signInBrowseCopyRenameDeleteSignOut() throws Exception {
        // Prepares the local storage folder that the copy-out step writes into and the copy-in
        // step reads from.
        File local = TestApp.storage();
        File account = DropboxTest.account("drive");
        server = new DriveStandInServer(account);
        controller = signInToDrive(server);
        MainActivity main = controller.get();
        Intent opened = DropboxTest.useCloudFolder(main, "Google Drive", "gdrive://", account, local);
        assertTrue(opened.getDataString(), opened.getDataString().startsWith("http://127.0.0.1:"));
        // with no app to view its link, opening the file says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.actionMode.finish(); // the details' selection is closed
        DropboxTest.open(main, "big.bin");
        assertEquals(main.getString(R.string.message_file_type_unknown), ShadowToast.getTextOfLatestToast());
        // Turned back off so the share chooser below is recorded rather than rejected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // big.bin's share link opens the chooser; the link gives the file's bytes and the details show it
        DropboxTest.select(main, "big.bin");
        DropboxTest.action(main, R.id.action_share_link);
        TestApp.idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT, whose EXTRA_TEXT reads "[name]:
        // link".
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("[big.bin]: http://127.0.0.1:"));
        // The prefix "[big.bin]: " is 11 characters, so the URL starts right after it; trim drops
        // any trailing whitespace.
        String link = text.substring("[big.bin]: ".length()).trim();
        HttpURLConnection get = (HttpURLConnection) new URL(link).openConnection();
        // The link is fetched directly with a bearer header and must return exactly the 300 KB
        // copied in by useCloudFolder.
        get.setRequestProperty("Authorization", "Bearer me");
        try (InputStream in = get.getInputStream()) {
            assertArrayEquals(Files.readAllBytes(new File(account, "Docs/big.bin").toPath()), in.readAllBytes());
        }
        DropboxTest.select(main, "big.bin");
        DropboxTest.action(main, R.id.action_details);
        TestApp.idle();
        // The details dialog shows the same link on its Info line.
        assertTrue(TestApp.texts(main.previewView).toString().contains("Info: " + link));
        DropboxTest.signOut(main, "google_drive_logout", "Google Drive");
        // Sign-out must also drop the stored Google account name.
        assertTrue(main.prefs.getString("google_drive_account_name", null) == null);
    }

    /** Serves the account on loopback, starts the phone UI and signs in through Settings and the account chooser. */
    static ActivityController<MainActivity> signInToDrive(DriveStandInServer server) throws Exception {
        // start(0) returns the port the server bound. The property is set before the activity is
        // built, so the Drive client targets this server.
        System.setProperty("drive.rootUrl", "http://127.0.0.1:" + server.start(0) + "/");
        // Sign-in looks up a Google account, so one is added and GET_ACCOUNTS is granted before
        // launch.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("me@example.com", "com.google"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.GET_ACCOUNTS");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity main = controller.get();
        TestApp.idle();
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Intent settings = shadowOf(main).getNextStartedActivity();
        // Settings itself is not run. Its result carries the google_drive_login action, after
        // which the app is expected to start the account chooser read next.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("extra_action", "google_drive_login"));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Returning the chosen account name completes sign-in; idling lets the background sign-in
        // work finish before the caller uses the UI.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"));
        TestApp.idle();
        return controller;
    }

    @Test
    public void scannerOfNoFolderReportsFailure() throws Exception {
        TestApp.storage();
        // An empty temporary folder, so the account has nothing in it.
        server = new DriveStandInServer(Files.createTempDirectory("drive").toFile());
        controller = signInToDrive(server);
        StringBuilder got = new StringBuilder();
        // The scanner runs synchronously on the test thread with a null folder. The handler
        // callback appends each message's what code and always returns true, so every message is
        // recorded in arrival order.
        new DriveScanner(controller.get(), null, 0, new Handler(Looper.getMainLooper(), m -> got.append(m.what) != null)).run();
        TestApp.idle();
        // Exactly one message, code 208, is expected; nothing else is reported before or after it.
        assertEquals("208", got.toString());
    }
}
