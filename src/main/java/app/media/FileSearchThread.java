/*
 * Searches storage roots recursively for files whose names pass an optional name filter, and
 * reports back through a Handler. run walks only roots with priority 1 or 2. Before each walk it
 * sets rootPath, rootName and rootType, because scanDirectory reads them to build entries. Every
 * visited folder posts progress message 261; when all roots are done, the results are sorted and
 * posted as message 262. cancelled is checked only on entering a folder.
 */
package app.media;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.box.FileItem;
import app.box.FileNameFilter;
import app.box.StorageRoot;

public final class FileSearchThread extends Thread {

    public final List roots;
    public final ArrayList<FileEntry> results = new ArrayList();

    public final Handler handler;
    public final FileNameFilter filter;

    public String rootPath;
    public String rootName;
    public int rootType;

    public volatile boolean cancelled = false;

    public FileSearchThread(ArrayList<StorageRoot> roots, String filter, Handler handler) {
        super("Search File in Folders");

        this.handler = handler;
		this.roots = roots;
        // A null or empty filter means no name filter, so every entry, folders included, is
        // collected.
        if (TextUtils.isEmpty(filter))
            this.filter = null;
        else {
            FileNameFilter nameFilter = new FileNameFilter();
            if (filter != null)
                nameFilter.pattern = filter.toLowerCase(Locale.getDefault());
            this.filter = nameFilter;
        }
    }

    public final void scanDirectory(File dir) {

        if (!dir.exists() || !dir.isDirectory()) {
            return;
        } else  if (cancelled)
            return;

		File[] files = dir.listFiles(filter);
        // Subfolders are listed unfiltered, so the walk still descends into folders whose names
        // fail the filter.
        File[] subDirs = dir.listFiles();

        String relPath;
        String path = dir.getAbsolutePath();
        // The relative path skips the root and its separator, clamped for the root itself: with
        // rootPath "/sdcard", the root gives "" and "/sdcard/Music" gives "Music".
        int rinx = rootPath.length() + 1;
        int len = path.length();
        if (rinx > len) rinx = len;
        relPath = path.substring(rinx);

        Message message = handler.obtainMessage(261);
        message.obj = relPath;
        // arg1 carries the number of hits found so far.
        message.arg1 = results.size();
        message.sendToTarget();

        if (files != null) {

            for (File fs : files) {

                path = fs.getAbsolutePath();

                FileEntry entry = new FileEntry();

                entry.path = path;
                entry.relativePath = rootName + "/" + path.substring(rootPath.length() + 1);
                // depth holds the root's type, so the final sort groups hits by root type before
                // path.
                entry.depth = rootType;

				results.add(entry);
            }
        }

		if (subDirs != null) {

			for (File subDir : subDirs) {

					if (subDir.isDirectory()) {
						scanDirectory(subDir);
					}
			}
		}
	}

    @Override
    public final void run() {

        if (roots == null || roots.size() == 0)
            return;

        for (StorageRoot entry : (List<StorageRoot>)roots) {

            switch (entry.priority) {

			case 1:
			case 2:
				break;

			default:
				continue;
			}

            FileItem fs = entry.entry;

            rootType = fs.type;
            rootName = fs.name;
            rootPath = fs.path;

            File dir = new File(rootPath);

            if (!dir.isDirectory()) {

				continue;
			} else {

                scanDirectory(dir);
			}
        }

        Collections.sort(results);

        Message message = handler.obtainMessage(262);
        message.obj = results;
        message.arg1 = results.size();
        message.sendToTarget();
	}

}
