// Stand-in for the Box SDK class BoxCollaborationItem, working on a local folder.
package com.box.androidsdk.content.models;

import java.io.File;

public class BoxCollaborationItem extends BoxItem {
    public BoxCollaborationItem(BoxSession session, File file) {
        super(session, file);
    }
}
