// Stand-in for the Box SDK class BoxFile, working on a local folder: a plain file below the account folder.
package com.box.androidsdk.content.models;

import java.io.File;

public class BoxFile extends BoxCollaborationItem {
    public BoxFile(BoxSession session, File file) {
        super(session, file);
    }
}
