/*
 * Renders the phone or TV activity under Robolectric with native graphics and writes a PNG of its
 * window. The ui, storage and screenshot system properties choose, in turn, the activity and
 * screen qualifiers, the storage folder, and the output file. An empty storage property means
 * TestApp's own prepared folder. The decor view is measured and laid out to the display size by
 * hand before it is drawn into a bitmap.
 */
package net.pelneza.filemanagerex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Not a test (its name matches no Surefire pattern): starts the phone or TV UI under Robolectric on a
 * storage folder and saves a screenshot.
 * Run: mvn -q test -Dtest=LaunchApp -Dui=phone|tv [-Dstorage=folder] [-Dscreenshot=target/screenshot.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        boolean tv = "tv".equals(System.getProperty("ui", "phone"));
        // Set before the activity is built: a 960×540 dp landscape TV screen or a 360×640 dp phone
        // screen, both at xhdpi.
        RuntimeEnvironment.setQualifiers(tv ? "w960dp-h540dp-land-television-xhdpi" : "w360dp-h640dp-xhdpi");
        String storage = System.getProperty("storage", "");
        if (storage.isEmpty()) {
            TestApp.storage();
        } else {
            // The given folder is registered as external storage before TestApp.storage uses it.
            TestApp.storage(ShadowEnvironment.addExternalDir(new File(storage).getAbsolutePath()));
        }
        Class<? extends Activity> ui = tv ? MainTvActivity.class : MainActivity.class;
        Activity activity = Robolectric.buildActivity(ui).setup().windowFocusChanged(true).get();
        TestApp.idle();
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY specs at the pixel size; the phone at xhdpi (2×) gives 720×1280.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Defaults to target/screenshot.png; the parent folders are made so that a new path works.
        File out = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // The quality of 100 does not matter for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot " + w + "x" + h + " -> " + out);
    }
}
