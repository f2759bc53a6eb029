/*
 * Serves one file at a time over HTTP on the loopback interface at port 9527. The constructor
 * binds the socket and starts a daemon thread running a DispatchTask given this server. serve()
 * answers from whatever ServedFile is in servedFile and never looks at a request path, and
 * getUrl() builds the matching local URL from that file's name. serve() handles Range requests
 * with 206 or 416 replies and otherwise streams the whole file for GET, while stop() closes the
 * socket and then waits for the server thread.
 */
package app.files;

import app.drive.DispatchTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

public final class LocalHttpServer {
    /**
     * Maps a file extension to a MIME type, filled once by the static block below.
     */
    public static final Hashtable mimeTypes = new Hashtable();
    public static final SimpleDateFormat dateFormat
            = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);

    static {
        // Tabs and spaces are both default tokenizer delimiters, so the tokens alternate extension
        // then type, and each loop pass below takes one pair.
        StringTokenizer st
                = new StringTokenizer(
                "css\t\ttext/css "
                        + "htm\t\ttext/html "
                        + "html\t\ttext/html "
                        + "xml\t\ttext/xml "
                        + "txt\t\ttext/plain "
                        + "asc\t\ttext/plain "
                        + "gif\t\timage/gif "
                        + "jpg\t\timage/jpeg "
                        + "jpeg\t\timage/jpeg "
                        + "png\t\timage/png "
                        + "mp3\t\taudio/mpeg "
                        + "m3u\t\taudio/mpeg-url "
                        + "mp4\t\tvideo/mp4 "
                        + "ogv\t\tvideo/ogg "
                        + "flv\t\tvideo/x-flv "
                        + "mov\t\tvideo/quicktime "
                        + "swf\t\tapplication/x-shockwave-flash "
                        + "js\t\t\tapplication/javascript "
                        + "pdf\t\tapplication/pdf "
                        + "doc\t\tapplication/msword "
                        + "ogg\t\tapplication/x-ogg "
                        + "zip\t\tapplication/octet-stream "
                        + "exe\t\tapplication/octet-stream "
                        + "class\t\tapplication/octet-stream ");
        while (st.hasMoreTokens()) {
            mimeTypes.put(st.nextToken(), st.nextToken());
        }

        // Formatting in GMT makes the literal 'GMT' suffix in the pattern true.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * The file that serve() answers every request with; getUrl() returns null while it is unset.
     */
    public ServedFile servedFile;

    public final ServerSocket serverSocket;
    public final Thread serverThread;

    public LocalHttpServer(File filesDir) throws IOException {
        new File(filesDir, "download");

        // Fixed port with backlog 50, bound to loopback so only this device can connect;
        // constructing a second server while one holds the port fails here with IOException.
        serverSocket = new ServerSocket(9527, 50, InetAddress.getLoopbackAddress());

        serverThread = new Thread(new DispatchTask(this, 9));
        // Daemon, so this thread does not keep the process alive.
        serverThread.setDaemon(true);
        serverThread.start();
    }

    public final String getUrl() {
        if (servedFile == null) {
            return null;
        }

        // Encode URL elements
        String encodedName;
        try {
            // Only the name goes into the URL, form-encoded, so a space becomes '+'.
            encodedName = URLEncoder.encode(servedFile.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback to the raw
            // name is not expected to run.
            e.printStackTrace();
            encodedName = servedFile.getName();
        }
        return "http://localhost:9527/" + encodedName;
    }

    public final HttpResponse serve(String method, Properties header) {
        long contentLength;
        InputStream inputStream;
        HttpResponse response;

        // Header names are looked up in lowercase, so the caller must store them that way.
        if (header.getProperty("range") != null) {
            long fileLen = servedFile.getLength();
            String eTag = servedFile.getETag();

            String range = header.getProperty("range");
            long startFrom = 0, endAt = -1;
            if (range != null) {
                // Examples: "bytes=100-199" gives 100 and 199. "bytes=100-" throws on the empty
                // end after startFrom is set, so endAt stays -1 and the range is open.
                // "bytes=-500" asks for the last 500 bytes, so it starts 500 before the end.
                if (range.startsWith("bytes=")) {
                    range = range.substring(6);
                    int minus = range.indexOf('-');
                    try {
                        // With no dash at all, startFrom stays 0 and endAt stays -1, so the whole
                        // file is sent as a 206.
                        if (minus > 0) {
                            startFrom = Long.parseLong(range.substring(0, minus));
                            endAt = Long.parseLong(range.substring(minus + 1));
                        } else if (minus == 0) {
                            // With fileLen 1000, "bytes=-1500" clamps to start 0 rather than going
                            // negative.
                            startFrom = Math.max(0, fileLen - Long.parseLong(range.substring(1)));
                        }
                    } catch (NumberFormatException ignored) { }
                }
            }

            if (range != null && startFrom >= 0) {
                // If getLength() returned -1 because there is no metadata, every range ends up here as
                // 416.
                if (startFrom >= fileLen) {
                    response = new HttpResponse("416 Requested Range Not Satisfiable",
                            "text/plain", "");
                    // The 416 reply reports the file length in Content-Range so the client can
                    // retry with a valid range.
                    response.addHeader("Content-Range", "bytes 0-0/" + fileLen);
                    response.addHeader("ETag", eTag);
                } else {
                    // An open end, or one past the file, ends at the file's last byte.
                    if (endAt < 0 || endAt >= fileLen) {
                        endAt = fileLen - 1;
                    }
                    // For example, 100 to 199 gives 100 bytes, while "bytes=500-100" on a
                    // 1000-byte file keeps endAt 100 and gives -399, clamped to 0.
                    long newLen = endAt - startFrom + 1;
                    if (newLen < 0) {
                        newLen = 0;
                    }

                    contentLength = newLen;

                    // The stream starts at byte 0, so the loop below must skip forward to
                    // startFrom.
                    inputStream = servedFile.openStream();
                    if (inputStream == null) {
                        response = new HttpResponse("403 Forbidden", "text/plain",
                                "FORBIDDEN: Reading file failed.");
                    } else {
                        long skipped = 0;
                        try {
                            // One skip() may skip fewer bytes than asked, e.g. on a network
                            // stream, and may return 0 before the end, which a read tells apart.
                            while (skipped < startFrom) {
                                long n = inputStream.skip(startFrom - skipped);
                                // When skip() made no progress, a one-byte read decides: -1 means
                                // the stream has ended, otherwise that byte is consumed.
                                if (n <= 0 && inputStream.read() < 0) {
                                    break;
                                }
                                // Math.max counts the byte just read when skip() returned 0.
                                skipped += Math.max(n, 1);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            try {
                                // The stream is closed before the early return because no response
                                // will carry it.
                                inputStream.close();
                            } catch (IOException ignored) { }
                            response = new HttpResponse("403 Forbidden", "text/plain",
                                    "FORBIDDEN: Reading file failed.");
                            response.addHeader("Accept-Ranges", "bytes");
                            // Returning here bypasses the shared Accept-Ranges line at the end,
                            // which is why it is added just above.
                            return response;
                        }
                        response = new HttpResponse("206 Partial Content", inputStream);
                        response.addHeader("Content-Length", "" + contentLength);
                        // The start shown is the count skipped, less than startFrom only when
                        // the stream ends first.
                        response.addHeader("Content-Range", "bytes " + skipped + "-" + endAt + "/" + fileLen);
                        response.addHeader("ETag", eTag);
                    }
                }
            } else if (eTag.equals(header.getProperty("if-none-match"))) {
                response = new HttpResponse("304 Not Modified", "application/octet-stream",
                        "");
            } else {
                inputStream = servedFile.openStream();
                response = new HttpResponse("200 OK", inputStream);
                response.addHeader("Content-Length", "" + fileLen);
                response.addHeader("ETag", eTag);
            }
        } else {
            // Without a Range header, a GET gets the whole stream with no Content-Length, ETag or
            // Accept-Ranges, because it returns before the shared header line.
            if ("GET".equals(method)) {
                inputStream = servedFile.openStream();
                response = new HttpResponse("200 OK", inputStream);
                return response;
            } else {
                String errorMessage = "<html><body><h1>Local HTTPD server</h1>\n"
                        + "<p>Method: " + android.text.TextUtils.htmlEncode(String.valueOf(method))
                        + "</p></body></html>\n";
                response = new HttpResponse("200 OK", "text/html", errorMessage);
                return response;
            }
        }

        // Only replies built under a Range header reach this line.
        response.addHeader("Accept-Ranges", "bytes");
        return response;
    }

    public final void stop() {
        try {
            serverSocket.close();
            // Closing the socket first lets a thread blocked in accept() on it fail out, and
            // join() then waits for that thread to end.
            serverThread.join();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
