/*
 * Presents a Google Drive file or a OneDrive item as a ServedFile, with kind, fixed at
 * construction, choosing how file and source are cast in every method. To match kind, file must
 * hold a Drive File or a OneDrive Item and source a DriveHelper or a OneDriveManager, or the casts
 * throw ClassCastException.
 */
package app.files;

import app.cloud.OneDriveManager;
import app.drive.DriveHelper;

import com.google.api.services.drive.model.File;
import com.onedrive.sdk.extensions.Item;

import java.io.InputStream;

public final class MultiSourceFile extends ServedFile {
    /**
     * Read only by openStream(), so the name, length and ETag work without it.
     */
    public Object source;
    public Object file;

    // 0 for a Google Drive file, anything else for a OneDrive item
    public final int kind;

    public MultiSourceFile(int kind) {
        this.kind = kind;
    }

    @Override
    public final String getETag() {
        // With no file, getETag() and getName() return null, getLength() returns -1, and openStream() returns null.
        if (kind == 0) {
            final File file = (File) this.file;
            // The ETag is the file's id in either service.
            return file == null ? null : file.getId();
        } else {
            final Item file = (Item) this.file;
            return file == null ? null : file.id;
        }
    }

    @Override
    public final String getName() {
        if (kind == 0) {
            final File file = (File) this.file;
            return file == null ? null : file.getName();
        } else {
            final Item file = (Item) this.file;
            return file == null ? null : file.name;
        }
    }

    @Override
    public final long getLength() {
        if (kind == 0) {
            final File file = (File) this.file;
            return file == null ? -1 : file.getSize();
        } else {
            final Item file = (Item) this.file;
            return file == null ? -1 : file.size;
        }
    }

    @Override
    public final InputStream openStream() {
        if (kind == 0) {
            final File file = (File) this.file;
            // Drive downloads take the whole File object, while OneDrive downloads take only the
            // item id.
            return file == null ? null
                    : ((DriveHelper) source).openFileStream(file);
        } else {
            final Item file = (Item) this.file;
            return file == null ? null :
                    ((OneDriveManager) source).downloadContent(file.id);
        }
    }
}
