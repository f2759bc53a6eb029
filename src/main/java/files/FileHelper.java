package files;

import java.io.File;

/**
 * File helpers of the name and folder dialogs.
 */
public final class FileHelper {

    /** The entry named name inside the folder at dir. */
    public static File childFile(String dir, String name) {
        return new File(dir, name);
    }
}
