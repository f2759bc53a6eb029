/*
 * Starts an activity on a fresh storage folder and checks that its first screen lists the folder's
 * entries. Both tests share one helper and differ only in the activity and, for the TV, the screen
 * qualifiers.
 */
package net.pelneza.filemanagerex;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Both UIs start on a storage folder and list its first folder. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static void assertListsTheFolder(Class<? extends Activity> ui) throws Exception {
        TestApp.storage();
        // setup() runs create, start and resume, and window focus is then delivered as a shown
        // activity would get it.
        Activity activity = Robolectric.buildActivity(ui).setup().windowFocusChanged(true).get();
        TestApp.idle();
        List<String> shown = TestApp.texts(activity.getWindow().getDecorView());
        // The message is the whole list of texts seen, so a failure shows what was listed instead.
        assertTrue(shown.toString(), shown.contains("a.txt") && shown.contains("b.txt") && shown.contains("Sub"));
    }

    @Test
    public void phoneUiListsTheFirstFolder() throws Exception {
        assertListsTheFolder(MainActivity.class);
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi") // a 1920x1080 TV screen
    public void tvUiListsTheFirstFolder() throws Exception {
        assertListsTheFolder(MainTvActivity.class);
    }
}
