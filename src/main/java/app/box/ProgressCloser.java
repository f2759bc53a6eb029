/*
 * During a Drive upload, this listener either forwards progress to the copy task or, once its
 * owner reports cancellation, closes the input stream being uploaded.
 */
package app.box;

import app.drive.UploadProgressListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Upload progress callback. Kind 0 belongs to a DriveFileProvider; any other kind belongs to a
 * DriveEntryHandler.
 */
public final class ProgressCloser
extends UploadProgressListener {

    /**
     * Chooses both the owner's expected type and the action taken in onProgress, so it must match
     * the owner passed in.
     */
    public final int kind;
    public final Object owner;
    public final InputStream stream;

    public ProgressCloser(Object owner, long len,
    InputStream in, int kind) {
        super(len);
        this.kind = kind;
        this.owner = owner;
        this.stream = in;
    }

    @Override
    public void onProgress(long progress) {
        switch (kind) {
        case 0:
            FileCopier task = ((DriveFileProvider)owner).task;
            if (task.cancelled) {
                try { stream.close(); }
                catch (IOException ignore) {}
            }
            else {
                task.postUpdate(4, 0, progress);
            }
            break;
        case 1:
            DriveEntryHandler provider = (DriveEntryHandler)owner;
            if (provider.unzipper.cancelled) {
                try {
                    ((FileInputStream)stream).close();
                }
                catch (IOException ignore) {}
            }
            break;
        default:
            provider = (DriveEntryHandler)owner;
            if (provider.unzipper.cancelled) {
                try {
                    stream.close();
                }
                catch (IOException ignore) {}
            }
        }
    }

}
