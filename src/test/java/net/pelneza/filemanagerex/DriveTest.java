package net.pelneza.filemanagerex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import app.drive.DriveHelper;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.DriveStandInServer;

/** Google Drive from the phone UI against the loopback stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DriveTest {
    private DriveStandInServer server;
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy(); // closing the app stops its local HTTP server on port 9527
        server.stop();
        System.clearProperty("drive.rootUrl");
        DriveHelper.driveService = null;
        DriveHelper.credential = null;
        DriveHelper.prefs = null;
        DriveHelper.generation = 0;
        DriveHelper.pendingRunnable = null;
    }

    @Test
    public void signInBrowseCopyRenameDeleteSignOut() throws Exception {
        File local = TestApp.storage();
        File account = DropboxTest.account("drive");
        server = new DriveStandInServer(account);
        System.setProperty("drive.rootUrl", "http://127.0.0.1:" + server.start(0) + "/");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("me@example.com", "com.google"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.GET_ACCOUNTS");
        controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity main = controller.get();
        TestApp.idle();
        // Settings: sign in, then choose the account
        shadowOf(main).clickMenuItem(2131296594);
        Intent settings = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("extra_action", "google_drive_login"));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"));
        TestApp.idle();
        Intent opened = DropboxTest.useCloudFolder(main, "Google Drive", "gdrive://", account, local);
        assertTrue(opened.getDataString(), opened.getDataString().startsWith("http://localhost:"));
        DropboxTest.signOut(main, "google_drive_logout", "Google Drive");
        assertTrue(main.prefs.getString("google_drive_account_name", null) == null);
    }
}
