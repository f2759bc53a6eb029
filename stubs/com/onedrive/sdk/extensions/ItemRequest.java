// Stand-in for the OneDrive SDK's item requests, working on a local folder: each does its work on
// the folder; the ones with a callback run on a background thread and report there.
package com.onedrive.sdk.extensions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.onedrive.sdk.concurrency.AsyncMonitor;
import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

public class ItemRequest {
    public final ItemRequestBuilder builder;
    public final OneDriveClient client;
    public boolean expandChildren;

    public ItemRequest(ItemRequestBuilder builder) {
        this.builder = builder;
        this.client = builder.client;
    }

    public ItemRequest expand(String value) {
        // Only "children" changes anything here; every other expansion is ignored, whereas the SDK
        // passes the whole value to the service as the $expand query option.
        expandChildren |= ("," + value + ",").contains(",children,");
        return this;
    }

    public ItemRequest select(String value) {
        // The fields are ignored and every item comes back complete, unlike the SDK, which sends
        // them as the $select query option.
        return this;
    }

    public void get(ICallback<Item> callback) {
        client.run(new Callable<Item>() {
            public Item call() {
                return client.itemOf(builder.file(), expandChildren);
            }
        }, callback);
    }

    /** The item's content, or a PNG thumbnail when a thumbnail size was named. */
    public InputStream get() {
        File f = builder.file();
        if (f.isDirectory()) throw new ClientException("not a file: " + f.getName(), null);
        try {
            if (builder.thumbnailSize == null) return new FileInputStream(f);
            int max = "large".equals(builder.thumbnailSize) ? 800 : "medium".equals(builder.thumbnailSize) ? 176 : 96;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getPath(), opts);
            int side = Math.max(opts.outWidth, opts.outHeight);
            if (side <= 0) throw new ClientException("no thumbnail: " + f.getName(), null);
            opts = new BitmapFactory.Options();
            while (side / (Math.max(1, opts.inSampleSize) * 2) >= max) opts.inSampleSize = Math.max(1, opts.inSampleSize) * 2;
            Bitmap bm = BitmapFactory.decodeFile(f.getPath(), opts);
            if (bm == null) throw new ClientException("no thumbnail: " + f.getName(), null);
            float scale = Math.min(1f, (float) max / Math.max(bm.getWidth(), bm.getHeight()));
            Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)), Math.max(1, Math.round(bm.getHeight() * scale)), true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
            return new ByteArrayInputStream(out.toByteArray());
        } catch (IOException e) {
            throw new ClientException(String.valueOf(e), e);
        }
    }

    /** Renames the item and/or moves it under parentReference.id. */
    public void patch(final Item changes, ICallback<Item> callback) {
        client.run(new Callable<Item>() {
            public Item call() {
                File src = builder.file();
                if (src.equals(client.root)) throw new ClientException("cannot change the root", null);
                // Only name and parentReference.id are read from changes, whereas the SDK sends
                // the whole object, which updates its other writable fields too.
                File parent = changes.parentReference != null && changes.parentReference.id != null
                        ? client.fileOf(changes.parentReference.id) : src.getParentFile();
                File dst = newChild(parent, changes.name != null ? changes.name : src.getName());
                if ((dst.getPath() + "/").startsWith(src.getPath() + "/") || !src.renameTo(dst))
                    throw new ClientException("cannot move " + src.getName(), null);
                return client.itemOf(dst, false);
            }
        }, callback);
    }

    public void delete(ICallback<Void> callback) {
        client.run(new Callable<Void>() {
            public Void call() {
                File f = builder.file();
                // Items are removed from disk at once and for good, whereas the service moves
                // deleted items to the recycle bin.
                if (f.equals(client.root) || !deleteTree(f)) throw new ClientException("cannot delete " + f.getName(), null);
                return null;
            }
        }, callback);
    }

    /** Children: creates the folder that item describes. */
    public void post(final Item item, ICallback<Item> callback) {
        client.run(new Callable<Item>() {
            public Item call() {
                if (item.folder == null) throw new ClientException("only folders can be created", null);
                File f = newChild(builder.file(), item.name);
                if (!f.mkdir()) throw new ClientException("cannot create " + item.name, null);
                return client.itemOf(f, false);
            }
        }, callback);
    }

    /** Copy: reports an AsyncMonitor of the copy job; create link: reports a Permission. */
    public void post(ICallback callback) {
        if ("copy".equals(builder.op)) {
            client.run(new Callable<AsyncMonitor<Item>>() {
                public AsyncMonitor<Item> call() {
                    final File src = builder.file();
                    final File parent = client.fileOf(builder.target.id);
                    return new AsyncMonitor<Item>(new Callable<Item>() {
                        public Item call() throws IOException {
                            File dst = newChild(parent, builder.name != null ? builder.name : src.getName());
                            if ((dst.getPath() + "/").startsWith(src.getPath() + "/"))
                                throw new ClientException("cannot copy a folder into itself", null);
                            try {
                                copyTree(src, dst);
                            } catch (IOException e) {
                                deleteTree(dst);
                                throw e;
                            }
                            return client.itemOf(dst, false);
                        }
                    });
                }
            }, callback);
        } else {
            client.run(new Callable<Permission>() {
                public Permission call() {
                    Permission p = new Permission();
                    p.link = new Permission.SharingLink();
                    p.link.type = builder.name;
                    // The link is only the item's local file URI and grants no access, whereas the
                    // service makes a sharing web link.
                    p.link.webUrl = builder.file().toURI().toString();
                    return p;
                }
            }, callback);
        }
    }

    /** Create session: opens an upload session for a new file at the builder's path. */
    public UploadSession post() {
        File parent = client.fileOf(builder.id);
        File f = new File(parent, builder.path);
        if (!f.getParentFile().isDirectory()) throw OneDriveClient.notFound(builder.path);
        return new UploadSession(client, f);
    }

    public static File newChild(File parent, String name) {
        if (name == null || name.length() == 0 || name.contains("/") || name.equals(".") || name.equals(".."))
            throw new ClientException("invalidRequest: bad name " + name, null);
        if (!parent.isDirectory()) throw new ClientException("not a folder: " + parent.getName(), null);
        File f = new File(parent, name);
        if (f.exists()) throw new ClientException("nameAlreadyExists: " + name, null);
        return f;
    }

    public static void copyTree(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            if (!dst.mkdir()) throw new IOException("cannot create " + dst);
            File[] list = src.listFiles();
            if (list != null) for (File c : list) copyTree(c, new File(dst, c.getName()));
        } else {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[65536];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            } finally {
                out.close();
                in.close();
            }
        }
        dst.setLastModified(src.lastModified());
    }

    public static boolean deleteTree(File f) {
        File[] list = f.isDirectory() ? f.listFiles() : null;
        if (list != null) for (File c : list) if (!deleteTree(c)) return false;
        return f.delete();
    }
}
