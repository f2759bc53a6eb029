/*
 * Immutable pairing of a Drive file id with its Drive API File metadata.
 */
package app.box;

import com.google.api.services.drive.model.File;

public final class DriveFileEntry {

    public final File driveFile;
    public final String fileId;

    public DriveFileEntry(String id, File file) {
        this.driveFile = file;
        this.fileId = id;
    }
}
