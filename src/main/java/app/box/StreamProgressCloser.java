/*
 * Receives cloud transfer progress and first forwards it to ItemCallback. It then closes the
 * stream being read once the owner's cancel flag is set, or for kind 0 posts the progress to the
 * copy task.
 */
package app.box;

import app.cloud.ItemCallback;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Progress callback. Kind 0 belongs to a LocalDropboxOneDriveProvider; any other kind belongs to a
 * BoxOneDriveEntryHandler. Every kind forwards progress to the superclass first.
 */
public final class StreamProgressCloser
extends ItemCallback {

    public final int kind;
    public final Object owner;
    public final InputStream stream;

    /**
     * Unlike ProgressCloser, it takes no length here, because each progress call supplies one.
     */
    public StreamProgressCloser(Object owner,
    InputStream in, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.stream = in;
    }

    @Override
    public void progress(long progress, long length) {
        switch (kind) {
        case 0:
            super.progress(progress, length);
            FileCopier task = ((LocalDropboxOneDriveProvider)owner).task;
            if (task.cancelled) {
                try { stream.close(); }
                catch (IOException ignore) {}
            }
            else {
                task.postUpdate(4, 0, progress);
            }
            break;
        case 1:
            super.progress(progress, length);
            BoxOneDriveEntryHandler provider = (BoxOneDriveEntryHandler)owner;
            if (provider.provider.cancelled) {
                try {
                    ((FileInputStream)stream).close();
                }
                catch (IOException ignore) {}
            }
            break;
        default:
            super.progress(progress, length);
            provider = (BoxOneDriveEntryHandler)owner;
            if (provider.provider.cancelled) {
                try {
                    stream.close();
                }
                catch (IOException ignore) {}
            }
        }
    }

}
