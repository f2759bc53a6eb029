// Stand-in for the Box SDK class BoxFolder, working on a local folder: a directory below the account folder.
package com.box.androidsdk.content.models;

import java.io.File;
import java.util.Arrays;

public class BoxFolder extends BoxCollaborationItem {
    public BoxFolder(BoxSession session, File file) {
        super(session, file);
    }

    /** The folder's children, read from the directory now. */
    public BoxIteratorItems getItemCollection() {
        BoxIteratorItems items = new BoxIteratorItems();
        File[] list = file.listFiles();
        if (list != null) {
            Arrays.sort(list);
            for (File c : list) items.entries.add(session.itemOf(c));
        }
        return items;
    }
}
