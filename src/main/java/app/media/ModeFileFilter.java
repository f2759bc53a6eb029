/*
 * A FileFilter whose mode picks the rule: mode 1 accepts every entry except one named
 * MultiDex.lock, and every other mode accepts only existing directories.
 */
package app.media;

import java.io.File;
import java.io.FileFilter;

public final class ModeFileFilter implements FileFilter {

    public final int mode;

    public ModeFileFilter(int mode) {
		this.mode = mode;
    }

    @Override
    public final boolean accept(File file) {
		switch (mode) {

        case 0:
            return file.exists() && file.isDirectory();

        case 1:
            String fname = file.getName();
			return !fname.equals("MultiDex.lock");
        case 2:
            return file.exists() && file.isDirectory();

        default:
            return file.exists() && file.isDirectory();
        }
    }
}
