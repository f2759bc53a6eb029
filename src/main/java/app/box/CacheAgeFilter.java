/*
 * Filters a directory listing for CacheCleaner, keeping only entries old enough to delete.
 */
package app.box;

import java.io.File;
import java.io.FileFilter;

public final class CacheAgeFilter implements FileFilter {

    public final CacheCleaner cleaner;

    public CacheAgeFilter(CacheCleaner worker) {
        cleaner = worker;
    }

    // Accepts only entries whose age exceeds the maximum age
    @Override
    public boolean accept(File file) {
        CacheCleaner worker = cleaner;
        // Math.abs makes a timestamp too far in the future count as old as well.
        return Math.abs(worker.createdAt - file.lastModified()) > worker.maxAgeMillis;
    }
}
