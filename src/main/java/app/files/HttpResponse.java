/*
 * Holds one LocalHttpServer answer until HttpConnection writes it. Text answers carry their own
 * Content-Type and a byte length, while file answers take the served file's type and send only the
 * headers the caller adds.
 */
package app.files;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * One answer of LocalHttpServer: the status line text, the Content-Type (null means the served
 * file's type), the extra headers and the body. HttpConnection writes it to the socket.
 */
public final class HttpResponse {
    public final String status;
    public final String mimeType;
    public final InputStream data;
    public final Properties header = new Properties();

    /**
     * A text body, sent as UTF-8 with its length.
     */
    public HttpResponse(String status, String mimeType, String body) {
        this.status = status;
        this.mimeType = mimeType;
        byte[] bytes;
        try {
            bytes = body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = body.getBytes();
        }
        this.data = new ByteArrayInputStream(bytes);
        // The length counts encoded bytes, not characters: "é" is one character but two bytes.
        addHeader("Content-Length", "" + bytes.length);
    }

    /**
     * A body read from the served file's stream, which may be null.
     */
    public HttpResponse(String status, InputStream data) {
        this.status = status;
        this.mimeType = null;
        // No Content-Length is set here, so send copies the stream to its end unless a caller adds
        // one.
        this.data = data;
    }

    /**
     * A null value (no ETag known) leaves the header out.
     */
    public final void addHeader(String name, String value) {
        if (value != null) {
            header.put(name, value);
        }
    }
}
