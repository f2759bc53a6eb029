// Stand-in for the Box SDK class BoxRequest, working on a local folder: a request runs on the folder when sent.
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BoxRequest<T> {
    public final BoxSession session;

    public BoxRequest(BoxSession session) {
        this.session = session;
    }

    public abstract T send() throws BoxException;

    /** A new child of parent, failing when the name is empty, has a separator or is taken. */
    public static File newChild(File parent, String name) throws BoxException {
        if (name == null || name.length() == 0 || name.contains("/") || name.equals(".") || name.equals(".."))
            throw new BoxException("bad name: " + name);
        if (!parent.isDirectory()) throw new BoxException("not a folder: " + parent.getName());
        File f = new File(parent, name);
        if (f.exists()) throw new BoxException("item_name_in_use: " + name);
        return f;
    }

    public static void copyTree(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            if (!dst.mkdir()) throw new IOException("cannot create " + dst);
            File[] list = src.listFiles();
            if (list != null) for (File c : list) copyTree(c, new File(dst, c.getName()));
        } else {
            InputStream in = new FileInputStream(src);
            try {
                copy(in, new FileOutputStream(dst), -1, null);
            } finally {
                in.close();
            }
        }
        dst.setLastModified(src.lastModified());
    }

    /** Copies in to out and closes out; reports the running count to the listener. */
    public static long copy(InputStream in, OutputStream out, long total, com.box.androidsdk.content.listeners.ProgressListener listener) throws IOException {
        long sum = 0;
        try {
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                sum += n;
                if (listener != null) listener.onProgressChanged(sum, total);
            }
        } finally {
            out.close();
        }
        return sum;
    }

    public static boolean deleteTree(File f) {
        File[] list = f.isDirectory() ? f.listFiles() : null;
        if (list != null) for (File c : list) if (!deleteTree(c)) return false;
        return f.delete();
    }
}
