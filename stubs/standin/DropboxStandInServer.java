// Stand-in for the Dropbox HTTP API v2 servers, which can't be reached from here: a small loopback
// server that serves the routes the app's Dropbox client calls, on a folder of this machine that
// stands for the account. Point the app at it with the system property dropbox.host
// (java standin.DropboxStandInServer <folder> [port] [token] prints the value).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.imageio.ImageIO;

public final class DropboxStandInServer {
    private static final int PAGE = 100;
    public final File root;
    /** The access token the server accepts; null accepts any bearer token. */
    public final String token;
    private HttpServer server;
    private final java.util.Set<String> shared = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<String>());

    public DropboxStandInServer(File root, String token) {
        this.root = root;
        this.token = token;
    }

    public static void main(String[] args) throws IOException {
        DropboxStandInServer s = new DropboxStandInServer(new File(args[0]), args.length > 2 ? args[2] : null);
        int port = s.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("dropbox.host=http://127.0.0.1:" + port);
    }

    /** Binds the loopback address (port 0 = any free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String route = ex.getRequestURI().getPath();
        if (route.startsWith("/temp/")) {
            // A temporary link: served without a token, as a browser or player would fetch it.
            File f = resolve(URLDecoder.decode(route.substring(6), "UTF-8"));
            if (f == null || !f.isFile()) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                sendFile(ex, f, null);
            }
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || (token != null && !auth.equals("Bearer " + token))) {
            sendJson(ex, 401, error("invalid_access_token/", tag("invalid_access_token")));
            return;
        }
        String header = ex.getRequestHeaders().getFirst("Dropbox-API-Arg");
        byte[] body = readAll(ex.getRequestBody());
        JsonElement argEl = JsonParser.parseString(header != null ? header : body.length == 0 ? "null" : new String(body, StandardCharsets.UTF_8));
        JsonObject arg = argEl.isJsonObject() ? argEl.getAsJsonObject() : new JsonObject();
        switch (route) {
            case "/2/files/list_folder": {
                File dir = resolve(str(arg, "path"));
                if (dir == null || !dir.isDirectory()) { notFound(ex, "path"); return; }
                // The recursive and limit arguments are ignored: only direct children are listed,
                // PAGE entries at a time, whereas Dropbox can list a whole subtree.
                sendJson(ex, 200, page(relative(dir), 0));
                return;
            }
            case "/2/files/list_folder/continue": {
                String cursor = str(arg, "cursor");
                int colon = cursor.indexOf(':');
                File dir = colon < 0 ? null : resolve(cursor.substring(colon + 1));
                if (dir == null || !dir.isDirectory()) { sendJson(ex, 409, error("reset/", tag("reset"))); return; }
                // Continuing re-reads the folder from the offset in the cursor, so it reports no
                // deleted entries and shifts if the folder changed between pages, unlike a Dropbox
                // cursor, which returns the changes made since it was issued.
                sendJson(ex, 200, page(relative(dir), Integer.parseInt(cursor.substring(0, colon))));
                return;
            }
            case "/2/files/get_metadata": {
                File f = resolve(str(arg, "path"));
                if (f == null || f.equals(root)) { notFound(ex, "path"); return; }
                boolean media = arg.has("include_media_info") && arg.get("include_media_info").getAsBoolean();
                sendJson(ex, 200, metadata(f, media));
                return;
            }
            case "/2/files/create_folder_v2": {
                File f = child(str(arg, "path"));
                if (f == null || f.exists()) { sendJson(ex, 409, error("path/conflict/", pathError("path", "conflict"))); return; }
                if (!f.mkdirs()) { notFound(ex, "path"); return; }
                sendJson(ex, 200, wrap(f));
                return;
            }
            case "/2/files/delete_v2": {
                File f = resolve(str(arg, "path"));
                if (f == null || f.equals(root)) { notFound(ex, "path_lookup"); return; }
                JsonObject result = wrap(f);
                deleteTree(f);
                sendJson(ex, 200, result);
                return;
            }
            case "/2/files/delete_batch": {
                JsonArray entries = new JsonArray();
                for (JsonElement e : arg.getAsJsonArray("entries")) {
                    File f = resolve(str(e.getAsJsonObject(), "path"));
                    if (f == null || f.equals(root)) {
                        JsonObject fail = tag("failure");
                        fail.add("failure", pathError("path_lookup", "not_found"));
                        entries.add(fail);
                        continue;
                    }
                    JsonObject ok = tag("success");
                    ok.add("metadata", metadata(f, false));
                    deleteTree(f);
                    entries.add(ok);
                }
                // Deletions finish within the request and the reply is always complete; Dropbox
                // may instead return an async_job_id to poll with delete_batch/check.
                JsonObject launch = tag("complete");
                launch.add("entries", entries);
                sendJson(ex, 200, launch);
                return;
            }
            case "/2/files/move_v2":
            case "/2/files/copy_v2": {
                File from = resolve(str(arg, "from_path"));
                File to = child(str(arg, "to_path"));
                if (from == null || from.equals(root)) { notFound(ex, "from_lookup"); return; }
                // autorename is ignored, so an existing destination always gives to/conflict
                // rather than a renamed copy.
                if (to == null || to.exists()) { sendJson(ex, 409, error("to/conflict/", pathError("to", "conflict"))); return; }
                if (route.endsWith("move_v2")) {
                    Files.move(from.toPath(), to.toPath());
                } else {
                    copyTree(from, to);
                }
                sendJson(ex, 200, wrap(to));
                return;
            }
            case "/2/files/get_temporary_link": {
                File f = resolve(str(arg, "path"));
                if (f == null || !f.isFile()) { notFound(ex, "path"); return; }
                JsonObject result = wrap(f);
                String host = ex.getRequestHeaders().getFirst("Host");
                // The link is accepted without a token and lasts as long as the file, while a
                // Dropbox temporary link expires after four hours.
                result.addProperty("link", "http://" + host + "/temp/" + URLEncoder.encode(relative(f), "UTF-8"));
                sendJson(ex, 200, result);
                return;
            }
            case "/2/sharing/create_shared_link_with_settings": {
                // A shared link is a download address on this server, kept until the server stops.
                File f = resolve(str(arg, "path"));
                if (f == null) { notFound(ex, "path"); return; }
                if (!shared.add(relative(f).toLowerCase(Locale.ROOT))) {
                    sendJson(ex, 409, error("shared_link_already_exists/", tag("shared_link_already_exists")));
                    return;
                }
                sendJson(ex, 200, link(f, ex));
                return;
            }
            case "/2/sharing/list_shared_links": {
                File only = arg.has("path") ? resolve(str(arg, "path")) : null;
                if (arg.has("path") && only == null) { notFound(ex, "path"); return; }
                JsonArray links = new JsonArray();
                // The cursor and direct_only arguments are ignored, and every match comes back in
                // one page.
                for (String rel : shared) {
                    File f = resolve(rel);
                    if (f != null && (only == null || f.equals(only))) links.add(link(f, ex));
                }
                JsonObject result = new JsonObject();
                result.add("links", links);
                result.addProperty("has_more", false);
                sendJson(ex, 200, result);
                return;
            }
            case "/2/users/get_current_account": {
                String user = System.getProperty("user.name", "user");
                JsonObject name = new JsonObject();
                for (String k : new String[]{"given_name", "familiar_name", "display_name"}) name.addProperty(k, user);
                name.addProperty("surname", "");
                name.addProperty("abbreviated_name", user.substring(0, Math.min(2, user.length())).toUpperCase(Locale.ROOT));
                JsonObject acc = new JsonObject();
                String id = "dbid:" + Integer.toHexString(root.getAbsolutePath().hashCode());
                acc.addProperty("account_id", (id + "0000000000000000000000000000000000000000").substring(0, 40));
                acc.add("name", name);
                acc.addProperty("email", user + "@localhost");
                acc.addProperty("email_verified", true);
                acc.addProperty("disabled", false);
                acc.addProperty("locale", "en");
                acc.addProperty("referral_link", "http://localhost/");
                acc.addProperty("is_paired", false);
                acc.add("account_type", tag("basic"));
                JsonObject rootInfo = tag("user");
                rootInfo.addProperty("root_namespace_id", "1");
                rootInfo.addProperty("home_namespace_id", "1");
                acc.add("root_info", rootInfo);
                sendJson(ex, 200, acc);
                return;
            }
            case "/2/users/get_space_usage": {
                // allocated is the used size plus the free space on the disk holding the folder,
                // not an account quota.
                long used = size(root);
                JsonObject alloc = tag("individual");
                alloc.addProperty("allocated", used + root.getUsableSpace());
                JsonObject result = new JsonObject();
                result.addProperty("used", used);
                result.add("allocation", alloc);
                sendJson(ex, 200, result);
                return;
            }
            case "/2/auth/token/revoke":
                // Nothing is revoked: the same token keeps working afterwards, while Dropbox
                // rejects a revoked token.
                sendJson(ex, 200, JsonNull.INSTANCE);
                return;
            case "/2/files/download": {
                File f = resolve(str(arg, "path"));
                if (f == null || !f.isFile()) { notFound(ex, "path"); return; }
                sendFile(ex, f, metadata(f, false));
                return;
            }
            case "/2/files/get_thumbnail": {
                File f = resolve(str(arg, "path"));
                if (f == null || !f.isFile()) { notFound(ex, "path"); return; }
                BufferedImage img = ImageIO.read(f);
                if (img == null) { sendJson(ex, 409, error("unsupported_image/", tag("unsupported_image"))); return; }
                String format = arg.has("format") ? tagOf(arg.get("format")) : "jpeg";
                // The mode argument is ignored: the image is always scaled down to fit inside the
                // box, keeping its proportions, and never enlarged.
                String[] box = (arg.has("size") ? tagOf(arg.get("size")) : "w64h64").substring(1).split("h");
                double scale = Math.min(1.0, Math.min(Double.parseDouble(box[0]) / img.getWidth(), Double.parseDouble(box[1]) / img.getHeight()));
                int w = Math.max(1, (int) (img.getWidth() * scale)), h = Math.max(1, (int) (img.getHeight() * scale));
                BufferedImage thumb = new BufferedImage(w, h, "png".equals(format) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
                Graphics2D g = thumb.createGraphics();
                g.drawImage(img, 0, 0, w, h, null);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(thumb, "png".equals(format) ? "png" : "jpeg", out);
                ex.getResponseHeaders().add("Dropbox-API-Result", ascii(metadata(f, false).toString()));
                send(ex, 200, "application/octet-stream", out.toByteArray());
                return;
            }
            case "/2/files/upload": {
                File f = child(str(arg, "path"));
                // An update mode is treated like add, so an existing file is a conflict even when
                // the given rev matches; autorename and client_modified are ignored.
                String mode = arg.has("mode") ? tagOf(arg.get("mode")) : "add";
                if (f == null || f.isDirectory() || (f.exists() && !"overwrite".equals(mode))) {
                    JsonObject err = new JsonObject();
                    err.addProperty(".tag", "path");
                    JsonObject reason = tag("conflict");
                    reason.add("conflict", tag("file"));
                    err.add("reason", reason);
                    err.addProperty("upload_session_id", "none");
                    sendJson(ex, 409, error("path/conflict/file/", err));
                    return;
                }
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    out.write(body);
                }
                sendJson(ex, 200, metadata(f, false));
                return;
            }
            default:
                send(ex, 400, "text/plain", ("Unknown route " + route).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One page of a folder listing; the cursor holds the next offset and the folder. */
    private JsonObject page(String dirPath, int offset) {
        File dir = resolve(dirPath);
        File[] list = dir.listFiles();
        if (list == null) list = new File[0];
        Arrays.sort(list);
        JsonArray entries = new JsonArray();
        int end = Math.min(list.length, offset + PAGE);
        for (int i = offset; i < end; i++) entries.add(metadata(list[i], false));
        JsonObject result = new JsonObject();
        result.add("entries", entries);
        result.addProperty("cursor", end + ":" + dirPath);
        result.addProperty("has_more", end < list.length);
        return result;
    }

    private JsonObject metadata(File f, boolean media) {
        String rel = relative(f);
        JsonObject m = tag(f.isDirectory() ? "folder" : "file");
        m.addProperty("name", f.getName());
        // The id is a hash of the lower-case path, so it changes when an entry is moved or
        // renamed, whereas a Dropbox id stays with the entry.
        m.addProperty("id", "id:" + Integer.toHexString(rel.toLowerCase(Locale.ROOT).hashCode()));
        m.addProperty("path_lower", rel.toLowerCase(Locale.ROOT));
        m.addProperty("path_display", rel);
        if (f.isFile()) {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
            fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            String time = fmt.format(new Date(f.lastModified()));
            m.addProperty("client_modified", time);
            m.addProperty("server_modified", time);
            m.addProperty("rev", String.format("%016x", f.lastModified() * 31 + f.length()));
            m.addProperty("size", f.length());
            if (media) {
                try {
                    BufferedImage img = ImageIO.read(f);
                    if (img != null) {
                        JsonObject dims = new JsonObject();
                        dims.addProperty("height", img.getHeight());
                        dims.addProperty("width", img.getWidth());
                        JsonObject photo = tag("photo");
                        photo.add("dimensions", dims);
                        JsonObject info = tag("metadata");
                        info.add("metadata", photo);
                        m.add("media_info", info);
                    }
                } catch (IOException ignored) {
                }
            }
        }
        return m;
    }

    private JsonObject link(File f, HttpExchange ex) throws IOException {
        JsonObject m = metadata(f, false);
        // The url downloads the raw bytes through the token-free temp route, whereas a Dropbox
        // shared link opens a preview page unless asked for a download.
        m.addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/temp/" + URLEncoder.encode(relative(f), "UTF-8"));
        JsonObject permissions = new JsonObject();
        permissions.addProperty("can_revoke", true);
        m.add("link_permissions", permissions);
        return m;
    }

    private JsonObject wrap(File f) {
        JsonObject o = new JsonObject();
        o.add("metadata", metadata(f, false));
        return o;
    }

    /** The file an API path names, matching each part regardless of case; null if missing. */
    private File resolve(String path) {
        File f = root;
        if (path == null) return null;
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            if (part.equals(".") || part.equals("..") || !f.isDirectory()) return null;
            File next = new File(f, part);
            if (!next.exists()) {
                next = null;
                for (String n : f.list()) if (n.equalsIgnoreCase(part)) next = new File(f, n);
                if (next == null) return null;
            }
            f = next;
        }
        return f;
    }

    /** The place for a new entry: an existing entry, or a new name in an existing folder. */
    private File child(String path) {
        if (path == null) return null;
        File found = resolve(path);
        if (found != null) return found.equals(root) ? null : found;
        int slash = path.lastIndexOf('/');
        String name = path.substring(slash + 1);
        File parent = resolve(slash <= 0 ? "" : path.substring(0, slash));
        if (parent == null || !parent.isDirectory() || name.isEmpty() || name.equals("..") || name.equals(".")) return null;
        return new File(parent, name);
    }

    private String relative(File f) {
        String rel = root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
        return rel.isEmpty() ? "" : "/" + rel;
    }

    private static void deleteTree(File f) {
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) deleteTree(k);
        f.delete();
    }

    private static void copyTree(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File k : from.listFiles()) copyTree(k, new File(to, k.getName()));
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
        }
    }

    private static long size(File f) {
        File[] kids = f.listFiles();
        if (kids == null) return f.length();
        long total = 0;
        for (File k : kids) total += size(k);
        return total;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String tagOf(JsonElement e) {
        return e.isJsonObject() ? e.getAsJsonObject().get(".tag").getAsString() : e.getAsString();
    }

    private static JsonObject tag(String t) {
        JsonObject o = new JsonObject();
        o.addProperty(".tag", t);
        return o;
    }

    private static JsonObject pathError(String field, String reason) {
        JsonObject o = tag(field);
        JsonObject r = tag(reason);
        if (reason.equals("conflict")) r.add("conflict", tag("file"));
        o.add(field, r);
        return o;
    }

    private static JsonObject error(String summary, JsonObject err) {
        JsonObject o = new JsonObject();
        o.addProperty("error_summary", summary);
        o.add("error", err);
        return o;
    }

    private static void notFound(HttpExchange ex, String field) throws IOException {
        sendJson(ex, 409, error(field + "/not_found/", pathError(field, "not_found")));
    }

    /** JSON in a header is kept to ASCII, as the client expects. */
    private static String ascii(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c < 0x7f) sb.append(c);
            else sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    private static void sendFile(HttpExchange ex, File f, JsonObject meta) throws IOException {
        if (meta != null) ex.getResponseHeaders().add("Dropbox-API-Result", ascii(meta.toString()));
        ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, f.length() == 0 ? -1 : f.length());
        try (InputStream in = new FileInputStream(f); OutputStream out = ex.getResponseBody()) {
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
    }

    private static void sendJson(HttpExchange ex, int code, JsonElement json) throws IOException {
        send(ex, code, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
