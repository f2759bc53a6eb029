/*
 * Resolves a MIME type from the text after the last dot through Android's MimeTypeMap, lowercasing
 * it first so "PNG" and "png" match.
 */
package resolver;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Looks up the MIME type of a file name by its extension; "" when it is unknown.
 */
public final class MimeResolver {
    public final String getMimeType(String name) {
        if (name == null) {
            return "";
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        // Rejects "dir/.hidden" (dot right after the slash), "noext" (dot -1 is not above slash +
        // 1 = 0) and "a." (dot is the last character).
        if (dot <= slash + 1 || dot == name.length() - 1) {
            return "";
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.US);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime == null ? "" : mime;
    }
}
