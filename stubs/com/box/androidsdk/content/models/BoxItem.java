// Stand-in for the Box SDK class BoxItem, working on a local folder: an item is a file or folder below the account folder.
package com.box.androidsdk.content.models;

import java.io.File;
import java.util.Date;

public class BoxItem extends BoxEntity {
    public final BoxSession session;
    public final File file;
    public BoxSharedLink sharedLink;

    public BoxItem(BoxSession session, File file) {
        super(session.idOf(file));
        this.session = session;
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public Date getModifiedAt() {
        return new Date(file.lastModified());
    }

    public Long getSize() {
        return sizeOf(file);
    }

    public BoxUser getOwnedBy() {
        return new BoxUser(null, BoxSession.ownerName(file), null, null);
    }

    public BoxSharedLink getSharedLink() {
        return sharedLink;
    }

    static long sizeOf(File f) {
        if (!f.isDirectory()) return f.length();
        long sum = 0;
        File[] list = f.listFiles();
        if (list != null) for (File c : list) sum += sizeOf(c);
        return sum;
    }
}
