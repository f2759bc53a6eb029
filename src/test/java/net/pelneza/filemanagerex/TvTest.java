/*
 * Drives the TV activity as the remote does: tiles are clicked or long-pressed through the grid's
 * listeners, the floating button's popup menu is picked by item id, and dialogs are confirmed with
 * their positive buttons. Each test starts from the three-entry storage folder that setUp makes
 * and starts the activity with startTv(). After every action it waits with TestApp.idle(), so
 * background file work and its posted results land before the checks. Files on disk are read back
 * directly, and the grid's texts show what the user would see.
 */
package net.pelneza.filemanagerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import app.box.FileItem;
import com.dropbox.core.android.AuthActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The TV UI, used as a user does with the remote: the grid, the floating menu and the dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi") // a 1920x1080 TV screen
public class TvTest {

    /**
     * The storage folder made fresh for each test; the paths in the checks are built on it.
     */
    private File root;
    /**
     * Set by startTv(); the helpers read its grid, items, action mode and floating menu.
     */
    private MainTvActivity tv;

    @Before
    public void setUp() throws Exception {
        root = TestApp.storage();
    }

    private MainTvActivity startTv() throws Exception {
        // Window focus is given as a shown activity would have it, and idle() lets background work
        // started on launch post its results.
        tv = Robolectric.buildActivity(MainTvActivity.class).setup().windowFocusChanged(true).get();
        TestApp.idle();
        return tv;
    }

    /** Clicks the grid tile showing a name (MainTvItemClickListener). */
    private void clickTile(String name) throws Exception {
        GridView grid = tv.gridView;
        // The position comes from the activity's item list, and the tile view for that position is
        // built by the adapter and passed to the click as the clicked view.
        int position = position(name);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        TestApp.idle();
    }

    private int position(String name) {
        for (int i = 0; i < tv.visibleItems.size(); i++) {
            if (name.equals(((FileItem) tv.visibleItems.get(i)).name)) {
                return i;
            }
        }
        // The failure message lists the grid's texts, showing which names were on screen.
        throw new AssertionError(name + " not in " + TestApp.texts(tv.gridView));
    }

    /** Long-presses a tile: selection mode with that file checked. */
    private void select(String name) throws Exception {
        GridView grid = tv.gridView;
        int position = position(name);
        // The long-click listener is called directly with no view; a non-null action mode
        // afterwards shows that selection mode began.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
        TestApp.idle();
        assertNotNull("selection mode", tv.actionMode);
    }

    /** Opens the floating menu and picks the item with this id. */
    private void menu(int id) throws Exception {
        tv.fabMenu.performClick();
        TestApp.idle();
        ListView list = tv.fabMenu.popup.getListView();
        assertNotNull("menu shown", list);
        // Rows are matched by their adapter item id against the menu id, so row order does not
        // matter; an id with no row fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == id) {
                tv.fabMenu.popup.performItemClick(i);
                TestApp.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + id);
    }

    private static void ok(AlertDialog dialog) throws Exception {
        // Checking that OK is enabled first keeps a test from pressing a button a user could not.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    private static String read(File file) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private boolean shows(String name) {
        return TestApp.texts(tv.gridView).contains(name);
    }

    @Test
    public void clickingAFolderTileBrowsesIntoIt() throws Exception {
        TestApp.write(new File(root, "Sub/inner.txt"), "in");
        startTv();
        clickTile("Sub");
        // The current path must equal the folder's path string, and the grid must show the
        // folder's contents, not the parent's.
        assertEquals(new File(root, "Sub").getPath(), tv.currentPath.path);
        assertTrue(TestApp.texts(tv.gridView).toString(), shows("inner.txt"));
        assertFalse(shows("a.txt"));
    }

    @Test
    public void copiedFileIsPastedFromTheFloatingMenu() throws Exception {
        startTv();
        select("a.txt");
        tv.actionMode.getMenu().performIdentifierAction(R.id.action_copy, 0);
        clickTile("Sub");
        menu(R.id.menu_paste);
        // After pasting, both copies must exist: Sub/a.txt with the same text, and the original
        // still in the root and on screen.
        assertEquals("alpha", read(new File(root, "Sub/a.txt")));
        assertTrue(new File(root, "a.txt").exists());
        assertTrue(shows("a.txt"));
    }

    @Test
    public void newFolderFromTheFloatingMenu() throws Exception {
        startTv();
        menu(R.id.menu_new_folder);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) dialog.findViewById(R.id.name_edit);
        name.setText("Sub");
        // Sub already exists in the folder, so OK is disabled for that name; typing a free name
        // enables it again.
        assertFalse("a taken name", dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        name.setText("Made");
        ok(dialog);
        assertTrue(new File(root, "Made").isDirectory());
        assertTrue(shows("Made"));
    }

    @Test
    public void clickingAZipTileExtractsItIntoTheChosenFolder() throws Exception {
        // The archive holds one entry inside a folder, so extraction must also create docs/.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "pack.zip")))) {
            zip.putNextEntry(new ZipEntry("docs/note.txt"));
            zip.write("zipped".getBytes("UTF-8"));
            zip.closeEntry();
        }
        startTv();
        clickTile("pack.zip");
        ok(ShadowAlertDialog.getLatestAlertDialog()); // 405: extract
        ok(ShadowAlertDialog.getLatestAlertDialog()); // 406: into the current folder
        // The note lands under the storage root, the folder the grid was showing.
        assertEquals("zipped", read(new File(root, "docs/note.txt")));
        assertTrue(shows("docs"));
    }

    @Test
    public void anEmptyZipCannotBeExtracted() throws Exception {
        // A zip closed with no entries written.
        new ZipOutputStream(new FileOutputStream(new File(root, "empty.zip"))).close();
        startTv();
        clickTile("empty.zip");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog(); // 405 lists no entries
        assertTrue(confirm.isShowing());
        // With nothing to extract, the confirm dialog stays open with OK disabled.
        assertFalse(confirm.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void zippedSelectionGetsTheZipSuffix() throws Exception {
        startTv();
        select("a.txt");
        tv.actionMode.getMenu().performIdentifierAction(R.id.action_zip, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.name_edit)).setText("bundle");
        ok(dialog);
        // The name was typed without a suffix; the archive must still be bundle.zip and hold a.txt
        // at its top level.
        try (ZipFile zip = new ZipFile(new File(root, "bundle.zip"))) {
            assertNotNull(zip.getEntry("a.txt"));
        }
        assertTrue(shows("bundle.zip"));
    }

    @Test
    public void searchFromTheFloatingMenuGoesToTheFoundFile() throws Exception {
        // The file sits one folder down, so the search must look into subfolders.
        TestApp.write(new File(root, "Sub/needle.txt"), "n");
        startTv();
        menu(R.id.menu_search);
        SearchView search = tv.searchPopup;
        // Passing true submits the query, as pressing enter would.
        search.setQuery("needle", true);
        TestApp.idle();
        AlertDialog results = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(results.isShowing());
        // Picking the first result must open the folder holding it and show the file there.
        shadowOf(results).clickOnItem(0);
        TestApp.idle();
        assertEquals(new File(root, "Sub").getPath(), tv.currentPath.path);
        assertTrue(shows("needle.txt"));
    }

    private static void type(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            // Digit key codes run in order, so '0' maps to KEYCODE_0 and '4' to KEYCODE_0 + 4,
            // which is KEYCODE_4; other characters would give other keys.
            int code = KeyEvent.KEYCODE_0 + (c - '0');
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    @Test
    public void dropboxSignInFromSettingsStartsTheSdksAuthActivity() throws Exception {
        startTv();
        // Settings' row with the key dropbox_login is clicked, and its result is passed back to
        // the TV activity.
        TestApp.settings(tv, "dropbox_login");
        assertEquals(AuthActivity.class.getName(), shadowOf(tv).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keyCodeSwitchesToThePhoneUiAndBack() throws Exception {
        startTv();
        type(tv, "24251104");
        Intent phone = shadowOf(tv).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), phone.getComponent().getClassName());
        assertTrue(tv.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, phone).setup().windowFocusChanged(true).get();
        TestApp.idle();
        // A phone UI started this way must not start another activity on launch.
        assertEquals("phone UI stays", null, shadowOf(main).getNextStartedActivity());
        type(main, "24251104");
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(MainTvActivity.class.getName(), back.getComponent().getClassName());
        // Built without window focus; it must neither start another activity nor finish.
        MainTvActivity again = Robolectric.buildActivity(MainTvActivity.class, back).setup().get();
        assertEquals("TV UI stays", null, shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    @Test
    public void anAddressNoAppViewsShowsAToast() throws Exception {
        startTv();
        // Makes starting an intent that no activity resolves fail as it would on a device, instead
        // of just being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tv.handler.obtainMessage(283, "file:///f.txt").sendToTarget(); // a cloud file's address came back
        TestApp.idle();
        // A file address with no viewer must end in the unknown-type toast rather than a started
        // activity.
        assertEquals(tv.getString(R.string.message_file_type_unknown), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTreeGrantAsksForTheNextVolumeOnce() throws Exception {
        startTv();
        ComponentName picker = new ComponentName("com.android.documentsui", "Picker");
        // Registers a picker that answers ACTION_OPEN_DOCUMENT_TREE with the default category, so
        // the tree request can resolve.
        shadowOf(tv.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_OPEN_DOCUMENT_TREE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(tv.getPackageManager()).addIntentFilterForActivity(picker, filter);
        // An earlier tree grant, a:, is already held when the new one, b:, comes back.
        tv.getContentResolver().takePersistableUriPermission(DocumentsContract.buildTreeDocumentUri("t", "a:"), 3);
        tv.pendingVolumes.addAll(List.of("X", "Y"));
        tv.onActivityResult(1891, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildTreeDocumentUri("t", "b:")).addFlags(3));
        // Only the head of the queue, X, is asked for while Y waits, so each grant asks for one
        // more volume.
        assertEquals("X", shadowOf(tv).getNextStartedActivity().getStringExtra("extra_volume"));
        assertEquals(List.of("Y"), tv.pendingVolumes);
    }
}
