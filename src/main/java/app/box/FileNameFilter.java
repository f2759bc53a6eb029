/*
 * FilenameFilter that passes every name while pattern is null, and otherwise only names whose
 * default-locale lower-case form contains pattern.
 */
package app.box;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Lets through the names that contain the search text, ignoring case (pattern is lower case).
 */
public final class FileNameFilter implements FilenameFilter {
    public String pattern;

    @Override
    public final boolean accept(File dir, String name) {
        return pattern == null || name.toLowerCase(Locale.getDefault()).contains(pattern);
    }
}
