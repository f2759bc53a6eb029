// Stand-in for the Box SDK class BoxApiFolder, working on a local folder that stands for the Box account:
// only the requests this app uses.
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxIteratorItems;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequest;
import com.box.androidsdk.content.requests.BoxRequestsFolder;

import java.io.File;
import java.io.IOException;

public class BoxApiFolder {
    public final BoxSession session;

    public BoxApiFolder(BoxSession session) {
        this.session = session;
    }

    File folder(String id) throws BoxException {
        File f = session.fileOf(id);
        if (!f.isDirectory()) throw new BoxException("not a folder: " + id);
        return f;
    }

    public BoxRequest<BoxIteratorItems> getItemsRequest(final String id) {
        return new BoxRequest<BoxIteratorItems>(session) {
            public BoxIteratorItems send() throws BoxException {
                return new BoxFolder(session, folder(id)).getItemCollection();
            }
        };
    }

    public BoxRequest<BoxFolder> getInfoRequest(final String id) {
        return new BoxRequest<BoxFolder>(session) {
            public BoxFolder send() throws BoxException {
                return new BoxFolder(session, folder(id));
            }
        };
    }

    public BoxRequest<BoxFolder> getCreateRequest(final String parentId, final String name) {
        return new BoxRequest<BoxFolder>(session) {
            public BoxFolder send() throws BoxException {
                File f = newChild(folder(parentId), name);
                if (!f.mkdir()) throw new BoxException("cannot create " + name);
                return new BoxFolder(session, f);
            }
        };
    }

    public BoxRequestsFolder.DeleteFolder getDeleteRequest(String id) {
        return new BoxRequestsFolder.DeleteFolder(id, session);
    }

    public BoxRequest<BoxFolder> getCopyRequest(final String id, final String parentId) {
        return new BoxRequest<BoxFolder>(session) {
            public BoxFolder send() throws BoxException {
                File src = folder(id);
                File dst = newChild(folder(parentId), src.getName());
                if ((dst.getPath() + "/").startsWith(src.getPath() + "/")) throw new BoxException("cannot copy a folder into itself");
                try {
                    copyTree(src, dst);
                } catch (IOException e) {
                    deleteTree(dst);
                    throw new BoxException("copy failed: " + id, e);
                }
                return new BoxFolder(session, dst);
            }
        };
    }

    public BoxRequest<BoxFolder> getMoveRequest(final String id, final String parentId) {
        return new BoxRequest<BoxFolder>(session) {
            public BoxFolder send() throws BoxException {
                File src = folder(id);
                File dst = newChild(folder(parentId), src.getName());
                // Moving a folder here changes its id and the ids of everything inside it, because
                // ids follow the path; Box keeps them unchanged.
                if (src.equals(session.root) || (dst.getPath() + "/").startsWith(src.getPath() + "/") || !src.renameTo(dst))
                    throw new BoxException("move failed: " + id);
                return new BoxFolder(session, dst);
            }
        };
    }

    public BoxRequest<BoxFolder> getRenameRequest(final String id, final String name) {
        return new BoxRequest<BoxFolder>(session) {
            public BoxFolder send() throws BoxException {
                File src = folder(id);
                if (src.equals(session.root)) throw new BoxException("cannot rename the root");
                File dst = newChild(src.getParentFile(), name);
                // The renamed folder and all of its contents get new ids here, unlike Box, where
                // ids stay the same.
                if (!src.renameTo(dst)) throw new BoxException("rename failed: " + id);
                return new BoxFolder(session, dst);
            }
        };
    }
}
