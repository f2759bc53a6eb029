/*
 * Guards the hard-coded resource numbers in the app sources, and the layouts. The first test scans
 * every Java source under src/main/java for numbers shaped like app resource ids, in decimal or
 * hex. It asks the resources for each id's type and compares that with the type its type byte
 * implies. The second test inflates every layout in R.layout under the light theme.
 */
package net.pelneza.filemanagerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every numeric resource id the code names resolves to a resource of its type; every layout inflates. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * Indexed by an id's type byte; null marks an index that no code should use, so an id there is
     * always reported.
     */
    private static final String[] TYPES = {null, null, null, "array", "attr", "bool", "color", null, "drawable",
            "id", null, null, "layout", null, "menu", null, null, "string", "style", "xml"};

    @Test
    public void numericIdsInTheCodeResolveToTheirType() throws Exception {
        TreeSet<Long> ids = new TreeSet<>();
        // Matches 2131 followed by six decimal digits, or 0x7f/0x7F followed by six hex digits;
        // the \b anchors keep longer numbers out.
        Pattern number = Pattern.compile("\\b(2131\\d{6})\\b|\\b0x7[fF]([0-9a-fA-F]{6})\\b");
        List<File> files = new ArrayList<>();
        collect(new File("src/main/java"), files);
        // The path is relative to the working directory, so this fails when the sources are not
        // found instead of passing on zero ids.
        assertTrue(files.size() > 100);
        for (File f : files) {
            Matcher m = number.matcher(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
            while (m.find()) {
                // Group 2 lacks the 7f prefix, which is put back before parsing as hex.
                ids.add(m.group(1) != null ? Long.parseLong(m.group(1)) : Long.parseLong("7f" + m.group(2), 16));
            }
        }
        Resources res = RuntimeEnvironment.getApplication().getResources();
        List<String> wrong = new ArrayList<>();
        for (long id : ids) {
            // Bits 16 to 23 pick the type: 0x7f0c0001 gives 0x0c, index 12, "layout".
            String expected = TYPES[(int) ((id >> 16) & 0xff)];
            String actual;
            try {
                actual = res.getResourceTypeName((int) id);
            } catch (Resources.NotFoundException e) {
                // A missing id becomes "missing", which never equals any entry of TYPES.
                actual = "missing";
            }
            if (!actual.equals(expected)) {
                wrong.add(id + " (" + Long.toHexString(id) + "): " + actual);
            }
        }
        // Comparing with an empty list makes a failure print every wrong id in both decimal and
        // hex.
        assertEquals(new ArrayList<String>(), wrong);
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The theme lets layouts that use theme attributes inflate.
        context.setTheme(R.style.AppThemeLight);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Field f : R.layout.class.getFields()) {
            View view = inflater.inflate(f.getInt(null), null);
            assertTrue(f.getName(), view != null);
        }
    }

    private static void collect(File dir, List<File> out) {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                collect(f, out);
            } else if (f.getName().endsWith(".java")) {
                out.add(f);
            }
        }
    }
}
