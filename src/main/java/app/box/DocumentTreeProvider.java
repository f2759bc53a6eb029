/*
 * Lets FileCopier read from and write into document-tree storage, where each entry is a
 * NavLocation carrying a path and a DocumentNode. Reads and existence checks use the plain path
 * through java.io.File, while creating, deleting and writing go through DocumentsContract on the
 * node's uri. Progress, failures, copied targets and paths to scan are all reported back to the
 * shared task, and its cancelled flag is polled while listing and copying.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import android.app.Activity;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.files.StorageProvider;
import document.DocumentNode;
import resolver.MimeResolver;
import net.pelneza.filemanagerex.Utils;

/**
 * Provider for document-tree storage; every entry is a NavLocation. The entry's node may be
 * null, and each method gives a neutral result in that case.
 */
public final class DocumentTreeProvider
extends StorageProvider {

    /**
     * Shared copy state: cancelled, skipExisting, copiedPaths, scanPaths, and the activity used
     * for content resolver calls.
     */
    public final FileCopier task;
    /**
     * Loaded once per provider and used to pick the mime type of each document that write creates.
     */
    public final MimeResolver resolver;

    public DocumentTreeProvider(FileCopier t) {
        task = t;
        resolver = Utils.loadMimeTypes(task.activity);
    }

    @Override
    public boolean isDirectory(Object en) {
        // Every method casts its argument to NavLocation, so any other entry type throws
        // ClassCastException.
        NavLocation entry = (NavLocation)en;
        DocumentNode node = entry.node;
        return (null != node && node.isDirectory());
    }

    @Override
    public String getName(Object en) {
        NavLocation entry = (NavLocation)en;
        DocumentNode node = entry.node;
        // Without a node, the name comes from the location itself.
        return (null == node ? entry.getName() : node.getName());
    }

    @Override
    public long getSize(Object en) {
        NavLocation entry = (NavLocation)en;
        DocumentNode node = entry.node;
        // The size comes from the "_size" column of the node's uri. It falls back to 0 when there
        // is no node or no value.
        return (null == node ? 0L
            : StorageProvider.queryLong(node.activity, node.uri, "_size", 0L));
    }

    @Override
    public Object[] list(Object en) {
        NavLocation entry = (NavLocation)en;
        DocumentNode node = entry.node;
        // An entry without a node cannot be listed, so null is returned instead of an empty array.
        if (null == node) {
            return null;
        }
        String parent = entry.path;
        DocumentNode[] cs = node.listChildren();
        Object[] children = new Object[cs.length];
        for (int i=0; i<cs.length; ++i) {
            // A cancel during listing returns null, not a partly filled array.
            if (task.cancelled) return null;
            // Children are created with type 1, the same type createFolder gives, and keep their
            // node so that they can be listed in turn.
            DocumentNode n = cs[i];
            // Child path is parent path + "/" + name, e.g. "/sdcard/a" and "b.txt" give
            // "/sdcard/a/b.txt".
            children[i] = new NavLocation(
                1, parent + "/" + n.getName(), n);
        }
        // Returns one NavLocation per child, in the order listChildren gives.
        return children;
    }

    @Override
    public InputStream openStream(Object en) {
        NavLocation entry = (NavLocation)en;
        String path = entry.getPath();
        // Reading goes through the plain file path, not the document node. A missing file or a
        // failed open reports the destination path and returns null.
        File file = new File(path);
        // An existing file whose open fails still ends in the failure report below.
        if (file.exists()) {
            try {
                return new FileInputStream(file);
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        task.sendCurrentPath(task.destination.getPath());
        return null;
    }

    @Override
    public boolean move(Object src, Object dst) {
        // Moving is not supported here and always reports false.
        return false;
    }

    @Override
    public Object createFolder(Object parent, String name) {
        NavLocation entry = (NavLocation)parent;
        // The separator is added only when missing, so "/sdcard/" and "x" give "/sdcard/x", not
        // "/sdcard//x".
        String path = entry.path
            + (entry.path.endsWith("/") ? "" : "/") + name;
        DocumentNode folder = null;
        // An existing folder is looked up rather than created a second time.
        if (new File(path).exists()) {
            // getChild may find nothing, which the check below treats as a failure.
            folder = entry.node.getChild(name);
        }
        else {
            folder = entry.node.createChild(name);
        }
        // A created folder that does not exist afterwards also counts as a failure; the attempted
        // path is reported and null returned.
        if (null == folder || !folder.exists()) {
            task.sendCurrentPath(path);
            return null;
        }
        // The folder is returned as a type 1 location with the joined path and its node.
        return new NavLocation(1, path, folder);
    }

    @Override
    public boolean delete(Object en, boolean permanently) {
        NavLocation entry = (NavLocation)en;
        if (permanently) {
            // entry.node must be non-null on this path.
            DocumentNode[] children = entry.node.listChildren();
            if (children.length > 0) {
                // non-empty folder: treat as no error
                return true;
            }
        }
        DocumentNode node = entry.node;
        boolean deleted = false;
        try {
            // Any exception from the provider is swallowed, which leaves deleted false.
            deleted = DocumentsContract.deleteDocument(
                node.activity.getContentResolver(), node.uri);
        }
        catch (Exception ignore) {}
        if (deleted) {
            // Only successful deletions are queued for a media scan.
            task.scanPaths.add(entry.path);
            return true;
        }
        return false;
    }

    /**
     * Writes from a data stream to a target destination.
     *
     * @param parent    target directory or destination object
     * @param name      file name
     * @param length    file size
     * @param in        data source
     *
     * @return  0=success; -1=failure; 1=skipped (target exists)
     */
    @Override
    public int write(Object parent, String name,
    long length, InputStream in) {
        // The base check runs first, so a -1 there leaves the target untouched.
        if (-1 == super.write(parent, name, length, in)) {
            return -1;
        }
        // pe.node must be non-null from here on, since it is used both for the lookup and for the
        // new document.
        NavLocation pe = (NavLocation)parent;
        // Same separator rule as createFolder: "/a/" and "x.txt" give "/a/x.txt".
        String targetPath = pe.path +
            (pe.path.endsWith("/") ? "" : "/") + name;
        File target = new File(targetPath);
        boolean alreadyExists = target.exists();
        if (alreadyExists) {
            // An existing target is recorded as copied even when it is then left alone.
            task.copiedPaths.add(target.getAbsolutePath());
            // With skipExisting false, an existing target is kept and 1 returned. With it true (overwrite),
            // the old document is deleted first, so the new one gets the same name.
            if (!task.skipExisting) {
                if (null != in) try { in.close(); } catch (IOException ignore) {}
                // Returns 1 after closing the unread input, so no branch leaves the stream open.
                return 1;
            }
            // A missing old document or a failed delete is ignored, and createDocument proceeds
            // anyway.
            DocumentNode old = pe.node.getChild(name);
            if (null != old) {
                try {
                    DocumentsContract.deleteDocument(old.activity.getContentResolver(), old.uri);
                } catch (Exception ignore) {}
            }
        }
        DocumentNode node = pe.node;
        // The mime type is resolved from the file name alone.
        String mimeType = resolver.getMimeType(name);
        Activity activity = node.activity;
        Uri parentUri = node.uri;
        Uri uri;
        try {
            // Any exception from createDocument is treated like a null uri and ends in -1.
            uri = DocumentsContract.createDocument(
                activity.getContentResolver(), parentUri, mimeType, name);
        }
        catch (Exception e) {
            uri = null;
        }
        DocumentNode created = (null == uri ? null
            : new DocumentNode(activity, uri));
        if (null == created) {
            if (null != in) try { in.close(); } catch (IOException ignore) {}
            // A creation failure closes the input and returns -1 without reporting a path.
            return -1;
        }
        // The created document's name can differ from the one requested, so it is renamed back. If
        // that fails, the copy is abandoned.
        if (!name.equals(created.getName()) && !created.renameTo(name)) {
            try { in.close(); } catch (IOException ignore) {}
            return -1;
        }
        OutputStream out = null;
        boolean failed = false;
        try {
            out = task.activity
                .getContentResolver()
                .openOutputStream(created.uri);
            byte[] buffer = new byte[32768];
            // Code 2 carries the target path, 3 the expected length and 4 the running byte count.
            task.postUpdate(2, 0,
                FileCopier.relativePath(task, target.getAbsolutePath()));
            // The expected length is posted as given, even if it differs from what is actually
            // read.
            task.postUpdate(3, 0, length);
            long total = 0L;
            for (;;) {
                int read = in.read(buffer, 0, 32768);
                // A cancel ends the loop between 32 KiB chunks and is not reported as a failure.
                if (read == -1 || task.cancelled) {
                    break;
                }
                total += read;
                // The running total is posted before the chunk is written; a 40000-byte stream
                // read in full buffers posts 32768 and then 40000.
                task.postUpdate(4, 0, total);
                out.write(buffer, 0, read);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from a null output stream, marks the copy as failed.
            failed = true;
        }
        finally {
            // Both streams are closed on every path, including failure.
            if (null != in) try { in.close(); } catch (IOException ignore) {}
            if (null != out) try { out.close(); } catch (IOException ignore) {}
        }
        if (failed) {
            // Failures are reported with the absolute target path.
            task.sendCurrentPath(target.getAbsolutePath());
            return -1;
        }
        // A copy ended by cancel also returns 0, with only the bytes read so far written.
        return 0;
    }

}
