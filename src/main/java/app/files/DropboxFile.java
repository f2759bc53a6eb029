/*
 * Serves a file from a Dropbox store: the name, size and ETag come from the metadata field, while
 * the bytes come from downloading path, so the two fields are set separately and nothing here ties
 * them together.
 */
package app.files;

import app.dropbox.DropboxApi;
import com.dropbox.core.v2.files.FileMetadata;

import java.io.InputStream;

/**
 * getETag() supplies the ETag in LocalHttpServer. With no metadata it returns "", and getLength() returns -1.
 */
public final class DropboxFile extends ServedFile {
    public DropboxApi store;

    public String path;
    public FileMetadata metadata;

    @Override
    public final String getETag() {
        return metadata == null ? "" : String.valueOf(metadata.hashCode());
    }

    @Override
    public final String getName() {
        return metadata == null ? null : metadata.getName();
    }

    @Override
    public final long getLength() {
        return metadata == null ? -1 : metadata.getSize();
    }

    @Override
    public final InputStream openStream() {
        return store.download(path);
    }
}
