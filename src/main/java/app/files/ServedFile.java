package app.files;

import java.io.InputStream;

/**
 * The one file that LocalHttpServer serves: DropboxFile, or MultiSourceFile for a Drive file or a
 * OneDrive item.
 */
public abstract class ServedFile {

    /**
     * The ETag sent with the file.
     */
    public abstract String getETag();

    /**
     * A new stream over the file's content from its first byte, or null if it can't be read.
     */
    public abstract InputStream openStream();

    /**
     * The file's length in bytes, or -1 if unknown.
     */
    public abstract long getLength();

    /**
     * The file's name; it ends the server's URL and gives the Content-Type by its extension.
     */
    public abstract String getName();
}
