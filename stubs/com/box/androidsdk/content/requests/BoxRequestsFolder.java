// Stand-in for the Box SDK class BoxRequestsFolder, working on a local folder: only the requests this app uses.
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.models.BoxVoid;

import java.io.File;

public class BoxRequestsFolder {
    public static class DeleteFolder extends BoxRequest<BoxVoid> {
        public final String id;
        public boolean recursive;

        public DeleteFolder(String id, BoxSession session) {
            super(session);
            this.id = id;
        }

        public DeleteFolder setRecursive(boolean recursive) {
            this.recursive = recursive;
            return this;
        }

        /**
         * Deletes the local directory at once when sent, unlike the Box SDK, which sends a DELETE
         * request to the Box service.
         */
        public BoxVoid send() throws BoxException {
            File f = session.fileOf(id);
            if (!f.isDirectory() || f.equals(session.root)) throw new BoxException("not a deletable folder: " + id);
            String[] list = f.list();
            if (!recursive && list != null && list.length > 0) throw new BoxException("folder_not_empty: " + id);
            if (!deleteTree(f)) throw new BoxException("cannot delete " + id);
            return new BoxVoid();
        }
    }
}
