/*
 * Runnable that closes one input stream, swallowing any IOException, then clears its
 * ThumbnailStreamProvider's lastStream field whether or not closing succeeded.
 */
package app.thumbnail;

import java.io.IOException;
import java.io.InputStream;

public final class StreamCloseTask implements Runnable {
    public final ThumbnailStreamProvider owner;
    public final InputStream stream;

    public StreamCloseTask(ThumbnailStreamProvider thumbnailStreamProvider, InputStream inputStream) {
        this.owner = thumbnailStreamProvider;
        this.stream = inputStream;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            this.stream.close();
        } catch (IOException e) {
        }
        this.owner.lastStream = null;
    }
}
