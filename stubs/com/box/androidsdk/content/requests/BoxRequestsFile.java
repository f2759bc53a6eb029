// Stand-in for the Box SDK class BoxRequestsFile, working on a local folder: only the requests this app uses.
package com.box.androidsdk.content.requests;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.listeners.DownloadStartListener;
import com.box.androidsdk.content.listeners.ProgressListener;
import com.box.androidsdk.content.models.BoxDownload;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.models.BoxSharedLink;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BoxRequestsFile {

    static File fileOf(BoxSession session, String id) throws BoxException {
        File f = session.fileOf(id);
        if (f.isDirectory()) throw new BoxException("not a file: " + id);
        return f;
    }

    /** Writes the file to target when sent, or (without a target) hands its stream to the start listener. */
    public static class DownloadFile extends BoxRequest<BoxDownload> {
        public final String id;
        public final File target;
        public DownloadStartListener startListener;
        public InputStream stream;

        public DownloadFile(String id, File target, BoxSession session) {
            super(session);
            this.id = id;
            this.target = target;
        }

        public DownloadFile setDownloadStartListener(DownloadStartListener listener) {
            this.startListener = listener;
            return this;
        }

        public InputStream getInputStream() {
            return stream;
        }

        public BoxDownload send() throws BoxException {
            File f = fileOf(session, id);
            BoxDownload download = new BoxDownload(f.getName(), f.length());
            try {
                stream = new FileInputStream(f);
                try {
                    if (startListener != null) startListener.onStart(download);
                    if (target != null) copy(stream, new FileOutputStream(target), f.length(), null);
                } finally {
                    stream.close();
                }
            } catch (IOException e) {
                throw new BoxException("download failed: " + id, e);
            }
            return download;
        }
    }

    /** Writes a PNG of the image, scaled to at most 256 pixels a side, to target. */
    public static class DownloadThumbnail extends BoxRequest<BoxDownload> {
        public final String id;
        public final File target;

        public DownloadThumbnail(String id, File target, BoxSession session) {
            super(session);
            this.id = id;
            this.target = target;
        }

        public BoxDownload send() throws BoxException {
            File f = fileOf(session, id);
            // The thumbnail is decoded from the local file, so only images that BitmapFactory can
            // read get one; Box renders thumbnails on its servers.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getPath(), opts);
            int side = Math.max(opts.outWidth, opts.outHeight);
            if (side <= 0) throw new BoxException("no thumbnail: " + id);
            opts = new BitmapFactory.Options();
            while (side / (Math.max(1, opts.inSampleSize) * 2) >= 256) opts.inSampleSize = Math.max(1, opts.inSampleSize) * 2;
            Bitmap bm = BitmapFactory.decodeFile(f.getPath(), opts);
            if (bm == null) throw new BoxException("no thumbnail: " + id);
            float scale = Math.min(1f, 256f / Math.max(bm.getWidth(), bm.getHeight()));
            Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)), Math.max(1, Math.round(bm.getHeight() * scale)), true);
            try {
                FileOutputStream out = new FileOutputStream(target);
                try {
                    scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                throw new BoxException("thumbnail failed: " + id, e);
            }
            return new BoxDownload(target.getName(), target.length());
        }
    }

    /** Stores the stream as a new file in the folder; fails when the name is taken. */
    public static class UploadFile extends BoxRequest<BoxFile> {
        public final InputStream in;
        public final String name;
        public final String folderId;
        public ProgressListener listener;

        public UploadFile(InputStream in, String name, String folderId, BoxSession session) {
            super(session);
            this.in = in;
            this.name = name;
            this.folderId = folderId;
        }

        public UploadFile setProgressListener(ProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public BoxFile send() throws BoxException {
            File f = newChild(session.fileOf(folderId), name);
            try {
                copy(in, new FileOutputStream(f), -1, listener);
            } catch (IOException e) {
                f.delete();
                throw new BoxException("upload failed: " + name, e);
            }
            return new BoxFile(session, f);
        }
    }

    /** Gives the file a shared link: its file URL. */
    public static class CreateSharedLink extends BoxRequest<BoxFile> {
        public final String id;
        public BoxSharedLink.Access access;
        public boolean canDownload;
        public String password;

        public CreateSharedLink(String id, BoxSession session) {
            super(session);
            this.id = id;
        }

        public CreateSharedLink setAccess(BoxSharedLink.Access access) {
            this.access = access;
            return this;
        }

        public CreateSharedLink setCanDownload(boolean canDownload) {
            this.canDownload = canDownload;
            return this;
        }

        public CreateSharedLink setPassword(String password) {
            this.password = password;
            return this;
        }

        public BoxFile send() throws BoxException {
            BoxFile file = new BoxFile(session, fileOf(session, id));
            // The password is stored but never applied, and the link is the local file URL,
            // whereas Box makes a web link that the password guards.
            file.sharedLink = new BoxSharedLink(file.file.toURI().toString(), access, canDownload);
            return file;
        }
    }
}
