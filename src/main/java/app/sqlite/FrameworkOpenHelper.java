/*
 * Creates the underlying FrameworkDatabaseHelper lazily on first use and hands out its writable
 * wrapper. All access to the helper and to the write-ahead-logging flag goes through one lock. A
 * setting chosen before the helper exists is applied when the helper is created, and later changes
 * reach both the live helper and the stored flag.
 */
package app.sqlite;

import app.store.SharedStateHolder;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

import app.db.SupportOpenHelper;

/**
 * Delegates all calls to an implementation of {@link SQLiteOpenHelper}.
 */
public final class FrameworkOpenHelper implements SupportOpenHelper {

    public FrameworkDatabaseHelper openHelper;

    public boolean writeAheadLoggingEnabled;

    public final Context context;

    public final String name;

    public final SharedStateHolder callback;

    public final boolean useNoBackupDirectory;

    public final Object lock;

    public FrameworkOpenHelper(Context context, String name, SharedStateHolder callback,
            boolean useNoBackupDirectory) {
        super();
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.useNoBackupDirectory = useNoBackupDirectory;
        this.lock = new Object();
    }

    public final FrameworkDatabaseHelper getOrCreateHelper() {
        FrameworkDatabaseHelper helper;
        synchronized (this.lock) {
            if (this.openHelper == null) {
                // A one-element array handed to the new helper and not kept here.
                DatabaseWrapper[] wrapperHolder = new DatabaseWrapper[1];
                // With a name and the no-backup option, the database file is placed in the
                // context's no-backup files directory as an absolute path. Otherwise the name is
                // passed as given, including null.
                if (this.name != null && this.useNoBackupDirectory) {
                    File file = new File(this.context.getNoBackupFilesDir(), this.name);
                    this.openHelper = new FrameworkDatabaseHelper(this.context,
                            file.getAbsolutePath(), wrapperHolder, this.callback);
                } else {
                    this.openHelper = new FrameworkDatabaseHelper(this.context, this.name,
                            wrapperHolder, this.callback);
                }
                this.openHelper.setWriteAheadLoggingEnabled(this.writeAheadLoggingEnabled);
            }
            helper = this.openHelper;
        }
        return helper;
    }

    @Override
    public final void close() {
        // Closing when nothing was opened still builds a helper first and then closes it.
        getOrCreateHelper().close();
    }

    @Override
    public final DatabaseWrapper getWritableDatabase() {
        return getOrCreateHelper().getWritableWrapper();
    }

    @Override
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        synchronized (this.lock) {
            SQLiteOpenHelper helper = this.openHelper;
            if (helper != null) {
                helper.setWriteAheadLoggingEnabled(enabled);
            }
            this.writeAheadLoggingEnabled = enabled;
        }
    }

}
