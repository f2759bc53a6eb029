/*
 * Contract that a FileUnzipper uses to write each ZIP entry to one kind of destination.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import java.util.zip.ZipInputStream;

public interface EntryHandler {
    boolean accepts(Object target);

    Object createTarget(NavLocation authContext);

    boolean extract(ZipInputStream stream, Object target, long size);

    boolean matchesEntry(Object target);
}
