// Stand-in for the Box SDK class BoxSession, working on a local folder that stands for the Box account:
// the folder named by the system property "box.root", else "box" under the app's files dir (or java.io.tmpdir).
// Sign-in is not rebuilt: authenticate() completes at once and reports onAuthCreated to the listener.
package com.box.androidsdk.content.models;

import android.content.Context;

import com.box.androidsdk.content.BoxConfig;
import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.auth.BoxAuthentication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class BoxSession {
    /** Id of the account's root folder. */
    public static final String ROOT_ID = "0";

    public final File root;
    public String userId;
    public BoxAuthentication.AuthListener listener;

    public BoxSession(Context context, String userId) {
        if (context != null) {
            BoxConfig.APPLICATION_CONTEXT = context.getApplicationContext();
        }
        String dir = System.getProperty("box.root");
        File base = context != null && context.getFilesDir() != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        this.root = dir != null && dir.length() > 0 ? new File(dir) : new File(base, "box");
        this.userId = userId;
    }

    public void setSessionAuthListener(BoxAuthentication.AuthListener listener) {
        this.listener = listener;
    }

    public void authenticate(Context context) {
        BoxAuthentication.AuthListener l = this.listener;
        if (!root.isDirectory() && !root.mkdirs()) {
            if (l != null) l.onAuthFailure(new BoxAuthentication.BoxAuthenticationInfo(userId), new BoxException("no account folder " + root));
            return;
        }
        if (userId == null) {
            userId = ownerName(root);
        }
        if (l != null) l.onAuthCreated(new BoxAuthentication.BoxAuthenticationInfo(userId));
    }

    public void logout() {
        BoxAuthentication.AuthListener l = this.listener;
        String id = userId;
        userId = null;
        if (l != null) l.onLoggedOut(new BoxAuthentication.BoxAuthenticationInfo(id), null);
    }

    public void clearCache() {
    }

    public String getUserId() {
        return userId;
    }

    public BoxUser getUser() {
        // Space used here is the used space of the whole file system that holds the folder, not
        // just the account's own files as Box reports it.
        long total = root.getTotalSpace();
        return new BoxUser(userId, ownerName(root), total, total - root.getUsableSpace());
    }

    public static String ownerName(File f) {
        try {
            return Files.getOwner(f.toPath()).getName();
        } catch (Exception | LinkageError e) {
            return System.getProperty("user.name");
        }
    }

    /** An item's id: "0" for the root, else the hex of its path below the root. */
    public String idOf(File f) {
        // Because ids here are built from the path, renaming or moving an item, or a folder above
        // it, changes its id; on Box an item keeps the same id for its whole life.
        String rel = root.toURI().relativize(f.toURI()).getPath();
        if (rel.endsWith("/")) rel = rel.substring(0, rel.length() - 1);
        if (rel.length() == 0) return ROOT_ID;
        StringBuilder sb = new StringBuilder();
        for (byte b : rel.getBytes(StandardCharsets.UTF_8)) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    public File fileOf(String id) throws BoxException {
        if (ROOT_ID.equals(id)) return root;
        if (id == null || id.length() == 0 || id.length() % 2 != 0) throw new BoxException("not found: " + id);
        byte[] b = new byte[id.length() / 2];
        try {
            for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(id.substring(2 * i, 2 * i + 2), 16);
        } catch (NumberFormatException e) {
            throw new BoxException("not found: " + id);
        }
        String rel = new String(b, StandardCharsets.UTF_8);
        if (rel.startsWith("/") || ("/" + rel + "/").contains("/../")) throw new BoxException("not found: " + id);
        File f = new File(root, rel);
        if (!f.exists()) throw new BoxException("not found: " + id);
        return f;
    }

    public BoxItem itemOf(File f) {
        return f.isDirectory() ? new BoxFolder(this, f) : new BoxFile(this, f);
    }
}
