package ralvorio;

import com.box.androidsdk.content.listeners.DownloadStartListener;
import com.box.androidsdk.content.models.BoxDownload;
import com.box.androidsdk.content.requests.BoxRequestsFile;

import java.io.InputStream;

/**
 * DownloadStartListener adapter that takes the download stream once the
 * request has started and hands it to the downstream StreamConsumer.
 */
public final class DownloadStreamListener implements DownloadStartListener {
    public final StreamConsumer callback;
    public final BoxRequestsFile.DownloadFile download;

    public DownloadStreamListener(StreamConsumer consumer, BoxRequestsFile.DownloadFile request) {
        this.callback = consumer;
        this.download = request;
    }

    @Override
    public void onStart(BoxDownload boxDownload) {
        // The stream is read from the same request the listener is attached to, and only once the
        // download has started.
        InputStream stream = this.download.getInputStream();
        this.callback.accept(stream);
    }
}
