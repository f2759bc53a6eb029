package app.files;

import app.dropbox.DropboxApi;
import com.dropbox.core.v2.files.FileMetadata;

import java.io.InputStream;

/**
 * o() supplies the ETag in LocalHttpServer. With no metadata it returns "", and q() returns -1.
 */
public final class DropboxFile extends android.support.v4.media.session.a_2 {
    public DropboxApi store;

    public String path;
    public FileMetadata metadata;

    @Override
    public final String o() {
        return metadata == null ? "" : String.valueOf(metadata.hashCode());
    }

    @Override
    public final String r() {
        return metadata == null ? null : metadata.getName();
    }

    @Override
    public final long q() {
        return metadata == null ? -1 : metadata.getSize();
    }

    @Override
    public final InputStream p() {
        return store.download(path);
    }
}
