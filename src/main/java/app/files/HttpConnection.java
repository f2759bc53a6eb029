/*
 * Serves one local HTTP request per socket. The constructor starts a daemon thread that parses the
 * request line and headers, asks LocalHttpServer.serve for an HttpResponse and writes it with
 * send. It always closes both the body stream and the socket. Only the method and the lower-cased
 * headers reach serve; the request target must be present but is not passed on. A malformed
 * request gets 400, a RuntimeException from serve gets 500, and an IOException ends the exchange
 * silently.
 */
package app.files;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * One client of LocalHttpServer, on its own daemon thread: reads one request, answers it with
 * server.serve and closes the connection. Header names are passed to serve in lower case.
 */
public final class HttpConnection implements Runnable {
    public final LocalHttpServer server;
    public final Socket socket;

    public HttpConnection(LocalHttpServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
        // Starting the thread in the constructor means that creating the object is enough to
        // handle the client, and daemon threads do not keep the process alive.
        Thread thread = new Thread(this, "HTTP connection");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public final void run() {
        HttpResponse response = null;
        try {
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            String requestLine = in.readLine();
            if (requestLine == null) {
                // An empty connection ends here, and the finally block still closes the socket.
                return;
            }
            StringTokenizer st = new StringTokenizer(requestLine);
            String method = st.hasMoreTokens() ? st.nextToken().toUpperCase(Locale.US) : null;
            Properties header = new Properties();
            // Headers end at the first blank line. A line without a colon, or one that starts with
            // a colon, is skipped, and a repeated name keeps its last value.
            for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    header.put(line.substring(0, colon).trim().toLowerCase(Locale.US),
                            line.substring(colon + 1).trim());
                }
            }
            // A request line needs at least a method and a target, so "GET" alone is answered with
            // 400.
            if (method == null || !st.hasMoreTokens()) {
                response = new HttpResponse("400 Bad Request", "text/plain", "BAD REQUEST");
            } else {
                try {
                    response = server.serve(method, header);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    response = new HttpResponse("500 Internal Server Error", "text/plain",
                            "SERVER INTERNAL ERROR");
                }
            }
            // HEAD gets the same status and headers without the body.
            send(response, !"HEAD".equals(method));
        } catch (IOException e) {
            // The player closed the connection, e.g. to seek.
        } finally {
            // The body stream is closed here even when send was never reached or failed midway.
            if (response != null && response.data != null) {
                try {
                    response.data.close();
                } catch (IOException ignored) { }
            }
            try {
                socket.close();
            } catch (IOException ignored) { }
        }
    }

    /**
     * Writes the status line and headers, then at most Content-Length bytes of the body when the
     * header is set, else the whole stream.
     */
    public final void send(HttpResponse response, boolean withBody) throws IOException {
        OutputStream out = new BufferedOutputStream(socket.getOutputStream(), 16384);
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(response.status).append("\r\n");
        String mime = response.mimeType != null ? response.mimeType : fileMimeType();
        head.append("Content-Type: ").append(mime).append("\r\n");
        // Every connection thread uses the shared date format, so its use is serialised.
        synchronized (LocalHttpServer.dateFormat) {
            head.append("Date: ").append(LocalHttpServer.dateFormat.format(new Date())).append("\r\n");
        }
        for (Enumeration e = response.header.keys(); e.hasMoreElements(); ) {
            String name = (String) e.nextElement();
            head.append(name).append(": ").append(response.header.getProperty(name)).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes("ISO-8859-1"));

        InputStream data = response.data;
        if (withBody && data != null) {
            // Without a usable Content-Length the body is copied until the stream ends. With
            // Content-Length 40000 it is read as 16384, 16384 and 7232 bytes, and nothing after
            // that.
            long pending = Long.MAX_VALUE;
            String length = response.header.getProperty("Content-Length");
            if (length != null) {
                try {
                    pending = Long.parseLong(length);
                } catch (NumberFormatException ignored) { }
            }
            byte[] buffer = new byte[16384];
            while (pending > 0) {
                // The cast cannot overflow because the count never exceeds the 16384-byte buffer.
                int read = data.read(buffer, 0, (int) Math.min(buffer.length, pending));
                if (read < 0) {
                    break;
                }
                out.write(buffer, 0, read);
                pending -= read;
            }
        }
        out.flush();
    }

    /**
     * The type of the served file by its name's extension, from LocalHttpServer.mimeTypes.
     */
    public final String fileMimeType() {
        // For "Clip.MP4" the extension "mp4" is looked up. A name without a dot, or an unknown
        // extension, falls back to application/octet-stream.
        String name = server.servedFile == null ? null : server.servedFile.getName();
        if (name != null && name.lastIndexOf('.') >= 0) {
            String type = (String) LocalHttpServer.mimeTypes.get(
                    name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US));
            if (type != null) {
                return type;
            }
        }
        return "application/octet-stream";
    }
}
