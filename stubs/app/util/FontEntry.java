// Stand-in for a library-internal type used only by unreached inlined library code (app/util fonts): one font file a provider returned, with its result code.
package app.util;

import android.net.Uri;

/**
 * Lacks the weight, italic and TTC index of the AndroidX FontInfo.
 */
public final class FontEntry {
    public final Uri uri;
    public final int resultCode;

    public FontEntry(Uri uri, int resultCode) {
        this.uri = uri;
        this.resultCode = resultCode;
    }
}
