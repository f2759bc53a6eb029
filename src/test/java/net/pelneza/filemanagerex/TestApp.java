/*
 * Gives each test the same device: a primary storage volume on a cleared folder and all-files
 * access granted. It also has helpers to wait for background work, to work Settings and to read
 * what a view tree shows. Tests call storage() first, then start an activity and call idle()
 * before checking its views.
 */
package net.pelneza.filemanagerex;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.preference.Preference;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Shared set-up of the tests: a device storage folder, the user's grants, and waiting for the UI. */
final class TestApp {

    private TestApp() {
    }

    /** Makes the device's primary storage a fresh folder holding a.txt, b.txt and Sub/, with all-files access granted. */
    static File storage() throws Exception {
        File root = ShadowEnvironment.addExternalDir("storage");
        clear(root); // the folder may hold an earlier test's files
        new File(root, "Sub").mkdirs();
        write(new File(root, "a.txt"), "alpha");
        write(new File(root, "b.txt"), "beta");
        return storage(root);
    }

    /** Makes a folder the device's primary storage volume, with all-files access granted. */
    static File storage(File root) {
        // The environment's storage directory and the storage manager's volume list both point at
        // the folder, so code that asks either one finds it.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolume("primary", root, root, "Internal storage", true, false, true, false, false, 0L,
                        Process.myUserHandle(), null, null, Environment.MEDIA_MOUNTED));
        // the user grants all-files access
        Shadows.shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        return root;
    }

    /**
     * Deletes everything under the folder depth-first but keeps the folder itself; listFiles gives
     * null for a plain file, so the recursion stops there. For Sub/inner.txt, clear(Sub) deletes
     * inner.txt, then the loop deletes the now-empty Sub.
     */
    private static void clear(File folder) {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            clear(files[i]);
            files[i].delete();
        }
    }

    static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    /** Runs the main looper while background threads finish and post their results. */
    static void idle() throws InterruptedException {
        // Forty rounds with a 25 ms sleep give background threads about one second, each round
        // running what they have posted so far; the last idle runs what was posted during the
        // final sleep.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Opens Settings from the main screen's menu, taps the preference with that key, and hands Settings' result back. */
    static void settings(Activity main, String key) throws Exception {
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_settings);
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        // Settings is built from the intent the main screen started, so it gets the same extras.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().visible().get();
        ListView rows = settings.findViewById(android.R.id.list);
        for (int i = 0; i < rows.getCount(); i++) {
            if (key.equals(((Preference) rows.getItemAtPosition(i)).getKey())) {
                // getChildAt counts only the rows on screen, so the adapter position is shifted by
                // the first visible one; every row with the key is clicked, not just the first.
                rows.performItemClick(rows.getChildAt(i - rows.getFirstVisiblePosition()), i, i);
            }
        }
        // Lets the click's handling finish before the result intent is read.
        ShadowLooper.idleMainLooper();
        // The result always goes back as RESULT_OK with whatever intent Settings set, and idle()
        // then waits for background work.
        Shadows.shadowOf(main).receiveResult(started, Activity.RESULT_OK, Shadows.shadowOf(settings).getResultIntent());
        idle();
    }

    /** The texts of all text views under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Edit fields and buttons are TextViews too, so their texts are included.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
