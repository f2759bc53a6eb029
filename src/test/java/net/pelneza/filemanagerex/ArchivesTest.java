/*
 * Robolectric tests that drive MainActivity the way a user would: long-pressing rows into a
 * selection, picking action-mode items, tapping files and pressing dialog buttons. Each test then
 * checks the result on disk or in the views. The zip and unzip tests build their archives with
 * java.util.zip, so the expected entries are known exactly. The search tests use the action bar's
 * search view, the activity's uiMode and the result dialog. Each test sets root from
 * TestApp.storage() before start() builds the activity, and TestApp.idle() after each step lets
 * queued main-thread work finish.
 */
package net.pelneza.filemanagerex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.media.ExifInterface;
import android.os.Looper;
import android.widget.EditText;
import app.box.FileItem;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Shadows;

/** Zip, unzip, details and search from the phone UI. */
@RunWith(RobolectricTestRunner.class)
public class ArchivesTest {

    /**
     * The storage folder of the current test, set first in every test.
     */
    private File root;
    private MainActivity activity;

    private void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        TestApp.idle();
    }

    private int position(String name) {
        // Positions come from displayItems, so they match the rows of listView only once the
        // listing has been idled in.
        for (int i = 0; i < activity.displayItems.size(); i++) {
            if (((FileItem) activity.displayItems.get(i)).name.equals(name)) {
                return i;
            }
        }
        // Fails with the missing name instead of clicking at position -1.
        throw new AssertionError(name + " not listed");
    }

    /** Long-presses the named rows, then picks an item of the selection's action mode. */
    private void selectAndDo(int action, String... names) throws Exception {
        for (String name : names) {
            // Each long press adds its row to the selection; the action-mode menu is then used
            // once for all of them.
            activity.listView.getOnItemLongClickListener().onItemLongClick(activity.listView, null, position(name), 0);
        }
        activity.actionMode.getMenu().performIdentifierAction(action, 0);
        TestApp.idle();
    }

    private void tap(String name) throws Exception {
        activity.listView.performItemClick(null, position(name), 0);
        TestApp.idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> dialogTexts() {
        return TestApp.texts(dialog().getWindow().getDecorView());
    }

    private static void press(int button) throws Exception {
        dialog().getButton(button).performClick();
        TestApp.idle();
    }

    private static void zip(File archive, int count) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            for (int i = 0; i < count; i++) {
                // Entry 0 is x.txt at the top level and the rest go under in/, so a count of 3
                // gives x.txt, in/y1.txt and in/y2.txt, and a count of 0 gives an archive with no
                // entries.
                out.putNextEntry(new ZipEntry(i == 0 ? "x.txt" : "in/y" + i + ".txt"));
                // Each entry holds "entry " followed by its index, which the unzip tests compare
                // byte for byte.
                out.write(("entry " + i).getBytes("UTF-8"));
            }
        }
    }

    /** Taps the archive, goes on from dialog 405 and picks Sub in the destination tree (dialog 406). */
    private void openArchiveAndPickSub(String archive) throws Exception {
        tap(archive);
        // Pressing OK in the archive dialog opens the destination tree.
        press(AlertDialog.BUTTON_POSITIVE);
        // the row's icon expands the storage root in the tree; then Sub is picked
        activity.dialogListView.getAdapter().getView(0, null, activity.dialogListView).findViewById(R.id.entry_icon).performClick();
        TestApp.idle();
        // Position 1 is Sub only after the root row above it has been expanded.
        activity.dialogListView.performItemClick(null, 1, 1);
        TestApp.idle();
        // The dialog must now show Sub's full path as the destination; if it does not, the failure
        // message lists the texts that were seen.
        assertTrue(dialogTexts().toString(), dialogTexts().contains(new File(root, "Sub").getPath()));
    }

    /** Submits a query in the action bar's search view. */
    private void search(String query) throws Exception {
        activity.searchPopup.setIconified(false);
        // Passing true submits the query, as pressing enter would.
        activity.searchPopup.setQuery(query, true);
        TestApp.idle();
    }

    @Test
    public void zipsTheSelectionUnderTheGivenName() throws Exception {
        root = TestApp.storage();
        start();
        selectAndDo(R.id.action_zip, "a.txt", "b.txt");
        ((EditText) dialog().findViewById(R.id.name_edit)).setText("pair");
        press(AlertDialog.BUTTON_POSITIVE);
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(new File(root, "pair.zip"))) {
            // Names are collected in archive order, so the selection must be zipped as a.txt then
            // b.txt, with no folder prefix.
            zip.stream().forEach(e -> entries.add(e.getName()));
        }
        assertEquals(List.of("a.txt", "b.txt"), entries);
        // The new archive must also appear in the refreshed listing.
        assertTrue(TestApp.texts(activity.listView).contains("pair.zip"));
    }

    @Test
    public void unzipsAnArchiveIntoTheChosenFolder() throws Exception {
        root = TestApp.storage();
        zip(new File(root, "pack.zip"), 2);
        start();
        openArchiveAndPickSub("pack.zip");
        press(AlertDialog.BUTTON_POSITIVE);
        // Both files land under Sub in the archive's own layout, including the in/ folder.
        assertArrayEquals("entry 0".getBytes("UTF-8"), Files.readAllBytes(new File(root, "Sub/x.txt").toPath()));
        assertArrayEquals("entry 1".getBytes("UTF-8"), Files.readAllBytes(new File(root, "Sub/in/y1.txt").toPath()));
        // Nothing may be extracted next to the archive itself.
        assertFalse(new File(root, "x.txt").exists());
    }

    @Test
    public void unzipKeepsAnExistingFileAndListsIt() throws Exception {
        root = TestApp.storage();
        zip(new File(root, "pack.zip"), 2);
        // Sub/x.txt already exists, with content that differs from the archive's, before
        // extraction.
        TestApp.write(new File(root, "Sub/x.txt"), "mine");
        start();
        openArchiveAndPickSub("pack.zip");
        press(AlertDialog.BUTTON_POSITIVE);
        // The existing file keeps its content while the other entry is still extracted.
        assertEquals("mine", new String(Files.readAllBytes(new File(root, "Sub/x.txt").toPath()), "UTF-8"));
        assertTrue(new File(root, "Sub/in/y1.txt").exists());
        // pendingName has to end with a newline followed by x.txt, the name of the file that was
        // kept.
        assertTrue(activity.pendingName, activity.pendingName.endsWith("\nx.txt")); // dialog 402
    }

    @Test
    public void cancellingAnUnzipStopsIt() throws Exception {
        root = TestApp.storage();
        zip(new File(root, "many.zip"), 3000);
        start();
        openArchiveAndPickSub("many.zip");
        // The click is not followed by idle, so the extraction cannot run to completion before
        // cancel is pressed.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).runOneTask(); // the extraction starts
        press(AlertDialog.BUTTON_NEGATIVE); // the progress dialog's cancel, while the worker runs
        String[] extracted = new File(root, "Sub/in").list();
        // The archive has 2999 entries under in/, so fewer files there, or no folder at all, shows
        // that the cancel stopped the worker early.
        assertTrue(extracted == null || extracted.length < 2999);
        // Cancelling also clears the activity's progressDialog reference.
        assertNull(activity.progressDialog);
    }

    @Test
    public void anEmptyArchiveCannotBeExtracted() throws Exception {
        root = TestApp.storage();
        zip(new File(root, "empty.zip"), 0);
        start();
        tap("empty.zip");
        assertTrue(dialogTexts().contains("empty.zip")); // dialog 405
        // With nothing to extract, the dialog's OK button is disabled.
        assertFalse(dialog().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void detailsOfAFolderReportItsSizeAndCount() throws Exception {
        root = TestApp.storage();
        // gamma is 5 bytes and delta! is 6, so the folder's 11 bytes include the file inside the
        // nested deeper folder.
        TestApp.write(new File(root, "Sub/c.txt"), "gamma");
        new File(root, "Sub/deeper").mkdirs();
        TestApp.write(new File(root, "Sub/deeper/d.txt"), "delta!");
        start();
        selectAndDo(R.id.action_details, "Sub");
        String details = TestApp.texts(activity.previewView).toString();
        assertTrue(details, details.contains("2 items, 11 bytes") && details.contains("DRW"));
    }

    @Test
    public void detailsOfAPhotoShowItsExifDate() throws Exception {
        root = TestApp.storage();
        File photo = new File(root, "photo.jpg");
        // A 4x4 black JPEG is written with ImageIO, and the EXIF date tag is then added through
        // ExifInterface.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2021:02:03 04:05:06");
        exif.saveAttributes();
        start();
        selectAndDo(R.id.action_details, "photo.jpg");
        String details = TestApp.texts(activity.previewView).toString();
        // The details must show the EXIF date exactly as stored, together with image/jpeg as the
        // file's type.
        assertTrue(details, details.contains("2021:02:03 04:05:06") && details.contains("image/jpeg"));
    }

    @Test
    public void searchAcrossRootsFindsAFileInASubfolder() throws Exception {
        root = TestApp.storage();
        TestApp.write(new File(root, "Sub/deep.txt"), "found");
        start();
        // An empty query opens no dialog; it only changes uiMode.
        search("");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(301, activity.uiMode);
        search("deep.txt");
        // A match is listed under the storage's label followed by its path below that root.
        assertEquals(List.of("Internal storage/Sub/deep.txt"), TestApp.texts(dialog().getListView())); // dialog 414
        dialog().getListView().performItemClick(null, 0, 0);
        TestApp.idle();
        // Picking a result opens the folder that holds the file, not the file itself.
        assertEquals(new File(root, "Sub").getPath(), activity.currentLocation.path);
        assertTrue(TestApp.texts(activity.listView).contains("deep.txt"));
    }

    @Test
    public void searchInTheCurrentFolderFiltersTheListing() throws Exception {
        root = TestApp.storage();
        // The default preferences file is the package name plus "_preferences", so this turns the
        // option on before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName()
                + "_preferences", 0).edit().putBoolean("search_current_folder", true).commit();
        start();
        // With the option on, the query filters the current listing in place instead of opening a
        // results dialog; "b.t" matches only b.txt.
        search("b.t");
        assertEquals(302, activity.uiMode);
        List<String> shown = TestApp.texts(activity.listView);
        assertTrue(shown.toString(), shown.contains("b.txt") && !shown.contains("a.txt") && !shown.contains("Sub"));
    }

    @Test
    public void searchHistorySuggestsAPastQuery() throws Exception {
        root = TestApp.storage();
        start();
        search("beta");
        activity.searchPopup.setIconified(false); // opening the search lists the history
        TestApp.idle();
        // After one submitted search the history holds just that query.
        assertEquals(List.of("beta"), activity.searchPopup.items);
        activity.searchPopup.setQuery("zz", false); // typing narrows the suggestions
        TestApp.idle();
        // A query that matches no past entry empties the suggestions.
        assertTrue(activity.searchPopup.items.isEmpty());
        activity.searchPopup.setQuery("et", false);
        TestApp.idle();
        // Suggestions match anywhere in a past query: "et" is in the middle of "beta".
        assertEquals(List.of("beta"), activity.searchPopup.items);
    }

    @Test
    public void searchGoesOnPastARootThatIsGone() throws Exception {
        File gone = TestApp.storage(Files.createTempDirectory("gone").toFile()); // a volume listed first
        root = TestApp.storage();
        TestApp.write(new File(root, "Sub/deep.txt"), "found");
        start();
        gone.delete(); // its card is taken out
        search("deep.txt");
        // The missing root is skipped and the search still reaches the match in the later root.
        assertEquals(List.of("Internal storage/Sub/deep.txt"), TestApp.texts(dialog().getListView()));
    }
}
