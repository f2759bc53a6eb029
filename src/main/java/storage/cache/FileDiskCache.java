/*
 * Implements the image loader's DiskCache over plain files. getFile maps a key to a file under
 * cacheDir, or fallbackDir when cacheDir cannot be made. Both save methods write a sibling ".tmp"
 * file and rename it into place, and get, remove and clear act on those same paths. A file appears
 * under its final name only when it is fully written, so a failed or stopped save never touches an
 * existing cache file. No state is kept beyond the two directories and the generator, and close
 * has nothing to release.
 */
package storage.cache;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import com.nostra13.universalimageloader.utils.IoUtils;


import android.graphics.Bitmap;


import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File cache that names files by the key's hash code and puts them in cacheDir, or in fallbackDir
 * when cacheDir cannot be created.
 */
public final class FileDiskCache implements DiskCache {
    /**
     * Bitmaps passed to save(String, Bitmap) are always encoded in this format, whatever format
     * they were loaded from.
     */
    public static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    public final File cacheDir;
    public final File fallbackDir;
    public final FileNameGenerator nameGenerator;

    /**
     * Only the generator is checked here; a null cacheDir instead fails with a
     * NullPointerException on the first getFile call.
     */
    public FileDiskCache(File cacheDir, File fallbackDir, FileNameGenerator fileNameGenerator) {
        if (fileNameGenerator == null) {
            throw new IllegalArgumentException("fileNameGenerator argument must be not null");
        }
        this.cacheDir = cacheDir;
        this.fallbackDir = fallbackDir;
        this.nameGenerator = fileNameGenerator;
    }

    public final File getFile(String str) {
        // Throws only when nameGenerator is null; the file name below does not depend on it.
        this.nameGenerator.getClass();
        // The key "a" gives the file "97". Keys with equal hash codes share one file, and negative
        // hashes keep their minus sign.
        String fileName = String.valueOf(str.hashCode());
        File file = this.cacheDir;
        // If neither directory can be created, the cacheDir path is still returned and later
        // writes to it fail.
        if (!file.exists() && !file.mkdirs()) {
            File fallback = this.fallbackDir;
            if (fallback.exists() || fallback.mkdirs()) {
                file = fallback;
            }
        }
        return new File(file, fileName);
    }

    // Copies into a ".tmp" file and moves it over the cache file only when the whole stream was read.
    public final boolean save(String str, InputStream inputStream, IoUtils.CopyListener listener) throws IOException {
        File cacheFile = getFile(str);
        // The temp file sits next to the cache file, so the key "a" writes "97.tmp" and then
        // renames it to "97".
        File tmpFile = new File(cacheFile.getAbsolutePath() + ".tmp");
        boolean saved = false;
        try {
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(tmpFile), 32768);
            try {
                // available() is only an estimate. When it reports nothing, 512000 bytes is
                // assumed as the total for progress.
                int available = inputStream.available();
                if (available <= 0) {
                    available = 512000;
                }
                byte[] buffer = new byte[32768];
                // A stop from the listener, before or during the copy, leaves saved false, so the
                // temp file is deleted.
                if (!shouldStopCopy(listener, 0, available)) {
                    int copied = 0;
                    while (true) {
                        int read = inputStream.read(buffer, 0, 32768);
                        if (read != -1) {
                            bufferedOutputStream.write(buffer, 0, read);
                            copied += read;
                            if (shouldStopCopy(listener, copied, available)) {
                                break;
                            }
                        } else {
                            // Flushing here lets a failed final write throw to the caller, whereas
                            // closeSilently in the finally block would swallow an error raised by
                            // the flush inside close.
                            bufferedOutputStream.flush();
                            saved = true;
                            break;
                        }
                    }
                }
            } finally {
                // The stream is closed here, before the outer finally renames or deletes the temp
                // file.
                IoUtils.closeSilently(bufferedOutputStream);
            }
        } finally {
            // This also runs after exceptions. The temp file is removed unless it was renamed over
            // the cache file.
            if (saved && !tmpFile.renameTo(cacheFile)) {
                saved = false;
            }
            if (!saved) {
                tmpFile.delete();
            }
        }
        return saved;
    }
    // A listener may stop the copy only while less than 75% of the total has been copied.
    private static boolean shouldStopCopy(IoUtils.CopyListener listener, int current, int total) {
        if (listener != null && !listener.onBytesCopied(current, total)) {
            // With a total of 512000, a stop asked for at 300000 bytes gives 58 and ends the copy;
            // at 400000 it gives 78, so the request is ignored and the copy runs to the end.
            return (current * 100) / total < 75;
        }
        return false;
    }

    @Override
    public final File getDirectory() {
        // Reports cacheDir even when getFile has been falling back to fallbackDir.
        return this.cacheDir;
    }

    @Override
    public final File get(String str) {
        // Returns the mapped path without checking that it exists, and may create the cache
        // directory as a side effect of getFile.
        return getFile(str);
    }

    @Override
    public final boolean save(String str, Bitmap bitmap) throws IOException {
        File cacheFile = getFile(str);
        File tmpFile = new File(cacheFile.getAbsolutePath() + ".tmp");
        // Only the close is in a finally, so if compress throws, the rename, the temp cleanup and
        // the recycle below do not run.
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tmpFile), 32768);
        boolean saved;
        try {
            saved = bitmap.compress(compressFormat, 100, out);
        } finally {
            IoUtils.closeSilently(out);
        }
        if (saved && !tmpFile.renameTo(cacheFile)) {
            saved = false;
        }
        if (!saved) {
            tmpFile.delete();
        }
        // The bitmap is recycled on every normal return, saved or not, so a caller must not draw
        // it afterwards.
        bitmap.recycle();
        return saved;
    }

    @Override
    public final boolean remove(String str) {
        // Returns false when the key's file does not exist; a file kept in fallbackDir is reached
        // only while cacheDir still cannot be created.
        return getFile(str).delete();
    }

    @Override
    public final void close() {
    }

    @Override
    public final void clear() {
        // Clears only the top level of cacheDir. Files under fallbackDir stay, and a non-empty
        // subdirectory survives because File.delete does not remove it; listFiles gives null when
        // cacheDir is missing.
        File[] files = this.cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
