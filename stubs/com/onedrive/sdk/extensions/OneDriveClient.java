// Stand-in for the OneDrive SDK class OneDriveClient, working on a local folder that stands for the
// account: the folder named by the system property "onedrive.root", else "onedrive" under the app's
// files dir (or java.io.tmpdir). Sign-in is not rebuilt: loginAndBuildClient completes at once.
package com.onedrive.sdk.extensions;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.onedrive.sdk.authentication.IAuthenticator;
import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.core.IClientConfig;
import com.onedrive.sdk.generated.BaseItem;

import java.io.File;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class OneDriveClient implements IOneDriveClient {
    /** Id of the account's root folder. */
    public static final String ROOT_ID = "root";

    public final File root;
    public final IAuthenticator authenticator;

    public OneDriveClient(File root, IAuthenticator authenticator) {
        this.root = root;
        this.authenticator = authenticator;
    }

    public DriveRequestBuilder getDrive() {
        return new DriveRequestBuilder(this);
    }

    public IAuthenticator getAuthenticator() {
        return authenticator;
    }

    public static class Builder {
        public IClientConfig config;

        public Builder fromConfig(IClientConfig config) {
            this.config = config;
            return this;
        }

        public void loginAndBuildClient(Activity activity, ICallback<IOneDriveClient> callback) {
            String dir = System.getProperty("onedrive.root");
            File base = activity != null && activity.getFilesDir() != null ? activity.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
            File root = dir != null && dir.length() > 0 ? new File(dir) : new File(base, "onedrive");
            if (!root.isDirectory() && !root.mkdirs()) {
                callback.failure(new ClientException("no account folder " + root, null));
                return;
            }
            config.getAuthenticator().login();
            callback.success(new OneDriveClient(root, config.getAuthenticator()));
        }
    }

    /** Runs work on a background thread and hands its result to the callback. */
    public void run(final java.util.concurrent.Callable<?> work, final ICallback callback) {
        Thread t = new Thread("OneDrive request") {
            public void run() {
                Object result;
                try {
                    result = work.call();
                } catch (ClientException e) {
                    if (callback != null) callback.failure(e);
                    return;
                } catch (Exception e) {
                    if (callback != null) callback.failure(new ClientException(String.valueOf(e), e));
                    return;
                }
                if (callback != null) callback.success(result);
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /** An item's id: "root" for the root, else the hex of its path below the root. */
    public String idOf(File f) {
        String rel = relative(f);
        if (rel.length() == 0) return ROOT_ID;
        StringBuilder sb = new StringBuilder();
        for (byte b : rel.getBytes(StandardCharsets.UTF_8)) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    public String relative(File f) {
        String rel = root.toURI().relativize(f.toURI()).getPath();
        return rel.endsWith("/") ? rel.substring(0, rel.length() - 1) : rel;
    }

    public File fileOf(String id) {
        if (ROOT_ID.equals(id)) return root;
        if (id == null || id.length() == 0 || id.length() % 2 != 0) throw notFound(id);
        byte[] b = new byte[id.length() / 2];
        try {
            for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(id.substring(2 * i, 2 * i + 2), 16);
        } catch (NumberFormatException e) {
            throw notFound(id);
        }
        String rel = new String(b, StandardCharsets.UTF_8);
        File f = new File(root, rel);
        if (rel.startsWith("/") || ("/" + rel + "/").contains("/../") || !f.exists()) throw notFound(id);
        return f;
    }

    public static ClientException notFound(String what) {
        return new ClientException("itemNotFound: " + what, null);
    }

    public static String ownerName(File f) {
        try {
            return Files.getOwner(f.toPath()).getName();
        } catch (Exception | LinkageError e) {
            return System.getProperty("user.name");
        }
    }

    public Item itemOf(File f, boolean withChildren) {
        Item item = new Item();
        item.id = idOf(f);
        item.name = f.equals(root) ? ROOT_ID : f.getName();
        item.size = sizeOf(f);
        item.lastModifiedDateTime = Calendar.getInstance();
        item.lastModifiedDateTime.setTimeInMillis(f.lastModified());
        // createdBy names the file's owner in the local file system, or the local user name when
        // that can't be read, rather than the account that uploaded the item.
        item.createdBy = new BaseItem.IdentitySet();
        item.createdBy.user = new BaseItem.Identity();
        item.createdBy.user.displayName = ownerName(f);
        if (!f.equals(root)) {
            item.parentReference = new ItemReference();
            item.parentReference.id = idOf(f.getParentFile());
            String parent = relative(f.getParentFile());
            item.parentReference.path = "/drive/root:" + (parent.length() == 0 ? "" : "/" + parent);
        }
        item.rawObject = new JsonObject();
        File[] list = f.listFiles();
        if (f.isDirectory()) {
            item.folder = new Folder();
            item.folder.childCount = list == null ? 0 : list.length;
            if (withChildren) {
                List<Item> children = new ArrayList<Item>();
                if (list != null) {
                    Arrays.sort(list);
                    for (File c : list) children.add(itemOf(c, false));
                }
                item.children = new ItemCollectionPage(children);
            }
        } else {
            item.file = new BaseItem.File();
            String mime = URLConnection.guessContentTypeFromName(f.getName());
            item.file.mimeType = mime != null ? mime : "application/octet-stream";
            // The download URL is the file's own file: URI, where the service gives a short-lived
            // web URL.
            item.rawObject.addProperty("@content.downloadUrl", f.toURI().toString());
        }
        return item;
    }

    static long sizeOf(File f) {
        if (!f.isDirectory()) return f.length();
        long sum = 0;
        File[] list = f.listFiles();
        if (list != null) for (File c : list) sum += sizeOf(c);
        return sum;
    }
}
