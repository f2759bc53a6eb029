/*
 * Deletes old entries under a cache directory on its own thread, then sends message 291 to the
 * optional Handler if the root was an existing directory. Age is measured from construction time,
 * not from when run starts, and a maxAgeMillis of zero or less removes everything except .nomedia
 * files.
 */
package app.box;

import android.os.Handler;

import java.io.File;

public final class CacheCleaner extends Thread {

    public final long createdAt;
    public final long maxAgeMillis;
    public final File root;
    public final CacheAgeFilter fileFilter;
    public final Handler notifier;

    public CacheCleaner(File cache, long maxAge, Handler notify) {
        super("Clean Cache");
        this.createdAt = System.currentTimeMillis();
        this.root = cache;
        this.maxAgeMillis = maxAge;
        this.fileFilter = new CacheAgeFilter(this);
        this.notifier = notify;
    }

    /**
     * The age filter applies to directories too, so a recently modified folder is never entered. A
     * directory is deleted only once it lists nothing, so one still holding a .nomedia file or a
     * young child survives; the root itself goes if emptied. Example: created at 5000 with max age
     * 1000, a file modified at 3500 is 1500 old and deleted.
     */
    public void cleanRecursive(File file) {
        if (file.isDirectory()) {
            File[] subs;
            if (maxAgeMillis > 0) {
                subs = file.listFiles(fileFilter);
            } else {
                subs = file.listFiles();
            }
            if (subs != null) {
                for (File sub : subs) {
                    cleanRecursive(sub);
                }
                String[] files = file.list();
                if (files == null || files.length == 0) {
                    file.delete();
                }
            }
        } else if (!file.getName().equals(".nomedia")) {
            file.delete();
        }
    }

    @Override
    public void run() {
        File cache = root;
        if (cache != null && cache.exists() && cache.isDirectory()) {
            cleanRecursive(cache);
            if (notifier != null) {
                notifier.sendEmptyMessage(291);
            }
        }
    }
}
