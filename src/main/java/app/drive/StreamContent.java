/*
 * Supplies a fixed input stream and its known length as upload content for the Google HTTP client,
 * with no content type set and retries refused.
 */
package app.drive;

import com.google.api.client.http.AbstractInputStreamContent;

import java.io.InputStream;

public final class StreamContent extends AbstractInputStreamContent {
    public final InputStream stream;
    public final long length;

    /**
     * autoClose decides whether the client closes the stream after sending it.
     */
    public StreamContent(InputStream _stream, long _length, boolean autoClose) {
        super(null);
        stream = _stream;
        length = _length;
        setCloseInputStream(autoClose);
    }

    @Override
    public final InputStream getInputStream() {
        return stream;
    }

    @Override
    public final long getLength() {
        return length;
    }

    @Override
    public final boolean retrySupported() {
        return false;
    }
}
