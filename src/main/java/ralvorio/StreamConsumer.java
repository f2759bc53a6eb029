package ralvorio;

import java.io.InputStream;

/**
 * Callback for receiving a downloaded file as an InputStream.
 * Used by DownloadStreamListener to pass the stream to a consumer.
 */
public interface StreamConsumer {
    /**
     * The stream comes straight from the download request's getInputStream.
     */
    void accept(InputStream stream);
}
