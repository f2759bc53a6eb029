package net.pelneza.filemanagerex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import app.box.FileItem;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import standin.DriveStandInServer;

/** A cloud file with no other way to open is served to a player by LocalHttpServer on loopback. */
@RunWith(RobolectricTestRunner.class)
public class StreamingTest {
    private DriveStandInServer drive;

    /**
     * Runs even when a test fails, so a sign-in never carries over into the next test.
     */
    @After
    public void tearDown() {
        DriveTest.signOutOfDrive(drive);
    }

    @Test
    public void driveSongIsServedWithRangesAfterTheStreamingWarning() throws Exception {
        TestApp.storage();
        File account = Files.createTempDirectory("drive").toFile();
        TestApp.write(new File(account, "song.mp3"), "0123456789");
        drive = new DriveStandInServer(account);
        drive.viewLinks = false; // a Drive file with a web link opens in the browser; one without is streamed
        ActivityController<MainActivity> ui = DriveTest.signInToDrive(drive);
        MainActivity main = ui.get();
        // Clicks every main-list entry whose item type is 4.
        for (int i = 0; i < main.visibleItems.size(); i++) {
            if (((FileItem) main.visibleItems.get(i)).type == 4) main.mainListView.performItemClick(null, i, i);
        }
        TestApp.idle();
        main.listView.performItemClick(null, 0, 0); // song.mp3, the only file
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // dialog 412
        TestApp.idle();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals("http://localhost:9527/song.mp3", player.getDataString());
        assertEquals("audio/mpeg", player.getType());
        assertEquals(0, app.drive.DriveHelper.generation); // the server thread gave its hold on the Drive client back
        // From "0123456789", bytes 2 to 5 inclusive are "2345": four bytes, a 206 partial reply,
        // and a Content-Range that gives the whole length, 10.
        HttpURLConnection get = (HttpURLConnection) new URL("http://127.0.0.1:9527/song.mp3").openConnection();
        get.setRequestProperty("Range", "bytes=2-5");
        assertEquals(206, get.getResponseCode());
        assertEquals("bytes 2-5/10", get.getHeaderField("Content-Range"));
        try (InputStream in = get.getInputStream()) {
            assertEquals("2345", new String(in.readAllBytes(), "UTF-8"));
        }
        get = (HttpURLConnection) new URL("http://127.0.0.1:9527/song.mp3").openConnection();
        get.setRequestProperty("Range", "bytes=5-99"); // an end past the song
        // The end 99 is clipped to the last byte, 9, so the reply covers the five bytes 5 to 9.
        assertEquals("bytes 5-9/10", get.getHeaderField("Content-Range"));
        try (InputStream in = get.getInputStream()) {
            assertEquals("56789", new String(in.readAllBytes(), "UTF-8"));
        }
        ui.pause().stop().destroy(); // leaving the app stops the server
        // Binding the same loopback port throws if the server still listens, so this line fails
        // the test unless the server has closed its socket.
        new ServerSocket(9527, 50, InetAddress.getLoopbackAddress()).close();
    }
}
