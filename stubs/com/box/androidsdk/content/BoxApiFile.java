// Stand-in for the Box SDK class BoxApiFile, working on a local folder that stands for the Box account:
// only the requests this app uses.
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.models.BoxVoid;
import com.box.androidsdk.content.requests.BoxRequest;
import com.box.androidsdk.content.requests.BoxRequestsFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BoxApiFile {
    public final BoxSession session;

    public BoxApiFile(BoxSession session) {
        this.session = session;
    }

    File file(String id) throws BoxException {
        File f = session.fileOf(id);
        if (f.isDirectory()) throw new BoxException("not a file: " + id);
        return f;
    }

    public BoxRequest<BoxFile> getInfoRequest(final String id) {
        return new BoxRequest<BoxFile>(session) {
            public BoxFile send() throws BoxException {
                return new BoxFile(session, file(id));
            }
        };
    }

    public BoxRequest<BoxVoid> getDeleteRequest(final String id) {
        return new BoxRequest<BoxVoid>(session) {
            public BoxVoid send() throws BoxException {
                if (!file(id).delete()) throw new BoxException("cannot delete " + id);
                return new BoxVoid();
            }
        };
    }

    public BoxRequest<BoxFile> getCopyRequest(final String id, final String parentId) {
        return new BoxRequest<BoxFile>(session) {
            public BoxFile send() throws BoxException {
                File src = file(id);
                File dst = newChild(session.fileOf(parentId), src.getName());
                try {
                    copyTree(src, dst);
                } catch (IOException e) {
                    dst.delete();
                    throw new BoxException("copy failed: " + id, e);
                }
                return new BoxFile(session, dst);
            }
        };
    }

    public BoxRequest<BoxFile> getMoveRequest(final String id, final String parentId) {
        return new BoxRequest<BoxFile>(session) {
            public BoxFile send() throws BoxException {
                File src = file(id);
                File dst = newChild(session.fileOf(parentId), src.getName());
                // The moved file comes back with a new id, because ids here follow the path; a
                // file moved on Box keeps its id.
                if (!src.renameTo(dst)) throw new BoxException("move failed: " + id);
                return new BoxFile(session, dst);
            }
        };
    }

    public BoxRequest<BoxFile> getRenameRequest(final String id, final String name) {
        return new BoxRequest<BoxFile>(session) {
            public BoxFile send() throws BoxException {
                File src = file(id);
                File dst = newChild(src.getParentFile(), name);
                // As with a move, the renamed file gets a new id here, while on Box it keeps the
                // old one.
                if (!src.renameTo(dst)) throw new BoxException("rename failed: " + id);
                return new BoxFile(session, dst);
            }
        };
    }

    public BoxRequestsFile.DownloadFile getDownloadRequest(File target, String id) throws IOException {
        if (!target.exists()) throw new FileNotFoundException(target.getPath());
        return new BoxRequestsFile.DownloadFile(id, target, session);
    }

    public BoxRequestsFile.DownloadFile getDownloadRequest(String id) {
        return new BoxRequestsFile.DownloadFile(id, null, session);
    }

    public BoxRequestsFile.DownloadThumbnail getDownloadThumbnailRequest(File target, String id) throws IOException {
        if (!target.exists()) throw new FileNotFoundException(target.getPath());
        return new BoxRequestsFile.DownloadThumbnail(id, target, session);
    }

    public BoxRequestsFile.UploadFile getUploadRequest(InputStream in, String name, String folderId) {
        return new BoxRequestsFile.UploadFile(in, name, folderId, session);
    }

    public BoxRequestsFile.CreateSharedLink getCreateSharedLinkRequest(String id) {
        return new BoxRequestsFile.CreateSharedLink(id, session);
    }
}
