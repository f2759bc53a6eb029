// Stand-in for a library-internal type used only by unreached inlined library code (app/util fonts, app/store): a loaded typeface, or the status code (non-zero) of a failed load. Its package is not "fonts": a fonts/ folder on the class path hides the native fonts of Robolectric.
package typeface;

import android.graphics.Typeface;

public class TypefaceResult {
    public final Typeface typeface;
    public final int status;

    public TypefaceResult(Typeface typeface) {
        this.typeface = typeface;
        this.status = 0;
    }

    public TypefaceResult(int status) {
        this.typeface = null;
        this.status = status;
    }
}
