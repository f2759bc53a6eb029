/*
 * Supplies the zip extractor's target steps for Dropbox. createTarget turns a location into an API
 * path, accepts makes sure a folder exists there, matchesEntry checks whether anything exists at
 * the path, and extract streams one entry's bytes into an upload while watching the owner's
 * cancelled flag.
 */
package app.dropbox;

import net.pelneza.filemanagerex.NavLocation;

import com.dropbox.core.DbxUploader;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.Metadata;

import java.io.OutputStream;
import java.util.zip.ZipInputStream;

import app.box.EntryHandler;
import app.box.FileUnzipper;

/**
 * Extracts zip entries into a Dropbox folder. The target of each entry is its location, whose path
 * is the destination folder's path followed by the entry's name.
 */
public final class DropboxEntryHandler implements EntryHandler {

    public final FileUnzipper owner;

    public DropboxEntryHandler(FileUnzipper owner) {
        this.owner = owner;
    }

    @Override
    public final Object createTarget(NavLocation location) {
        // Folder entries end with "/", which Dropbox paths don't take: "/out/a/" becomes "/out/a".
        String path = location.path;
        if (path != null && path.length() > 1 && path.endsWith("/")) {
            // The location is changed in place and returned. Only one trailing slash is removed,
            // and "/" itself is kept.
            location.path = path.substring(0, path.length() - 1);
        }
        return location;
    }

    /** Makes sure the entry's folder exists; false when it can't be made or a file has its name. */
    @Override
    public final boolean accepts(Object target) {
        String path = ((NavLocation) target).path;
        Metadata existing = DropboxApi.getMetadata(path, false);
        if (existing != null) {
            // An existing file of that name gives false and an existing folder gives true; only a
            // missing path is created.
            return existing instanceof FolderMetadata;
        }
        return DropboxApi.createFolder(path) != null;
    }

    @Override
    public final boolean matchesEntry(Object target) {
        // True for a file or a folder at the path.
        return DropboxApi.exists(((NavLocation) target).path);
    }

    /** Uploads the current entry, replacing a file of the same name; a cancel drops the upload. */
    @Override
    public final boolean extract(ZipInputStream zip, Object target, long size) {
        DbxUploader uploader = DropboxApi.upload(((NavLocation) target).path, true);
        if (uploader == null) {
            return false;
        }
        try {
            OutputStream out = uploader.getOutputStream();
            byte[] buffer = new byte[32768];
            int read;
            // The flag is checked after each read, so on a cancel the buffer just read is not
            // written.
            while ((read = zip.read(buffer, 0, buffer.length)) != -1 && !owner.cancelled) {
                out.write(buffer, 0, read);
            }
            if (owner.cancelled) {
                uploader.abort();
                // A cancel returns true, the same as a finished upload.
                return true;
            }
            uploader.finish();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path: after finish, after abort, or after an exception.
            uploader.close();
        }
    }
}
