// Stand-in for a library-internal type used only by unreached inlined library code (app/util fonts): builds a typeface from the first font a provider returned.
package typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import app.util.FontEntry;

public class TypefaceFactory {
    public static final TypefaceFactory impl = new TypefaceFactory();

    /** Null when no font can be read. */
    public Typeface createFromFontInfo(Context context, FontEntry[] fonts, int style) {
        if (fonts.length == 0) {
            return null;
        }
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(fonts[0].uri, "r")) {
            if (pfd == null) {
                return null;
            }
            return Typeface.create(new Typeface.Builder(pfd.getFileDescriptor()).build(), style);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
