/*
 * Handles a database reported as corrupt by finding its wrapper among the shared wrappers, logging
 * its path and deleting its files. An open database is asked for its attached databases and then
 * closed. A closed database just has its main file deleted.
 */
package app.sqlite;

import app.store.SharedStateHolder;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.util.Pair;

import java.util.List;

/**
 * {@link DatabaseErrorHandler} that deletes the files of a database reported as corrupt.
 */
public final class CorruptionHandler implements DatabaseErrorHandler {
    public final SharedStateHolder errorListener;
    public final DatabaseWrapper[] wrappers;

    public CorruptionHandler(SharedStateHolder cb, DatabaseWrapper[] dbRef) {
        super();
        this.errorListener = cb;
        this.wrappers = dbRef;
    }

    @Override
    public final void onCorruption(SQLiteDatabase dbObj) {
        DatabaseWrapper db = FrameworkDatabaseHelper.findWrapper(this.wrappers, dbObj);
        this.errorListener.getClass();
        Log.e("SupportSQLite",
                "Corruption reported by sqlite on database: "
                        + ((SQLiteDatabase) db.delegate).getPath());
        SQLiteDatabase database = (SQLiteDatabase) db.delegate;
        if (database.isOpen()) {
            List<Pair<String, String>> attachedDbs = null;
            try {
                // getAttachedDbs lists the main database along with any attached ones, so the loop
                // below also covers the main file. If the query fails, the list stays null and
                // only the main path is deleted.
                try {
                    attachedDbs = database.getAttachedDbs();
                } catch (SQLiteException e) {
                    // the main database file is deleted instead
                }
                // Closing comes before deletion, and the finally block still deletes the files if
                // close throws.
                db.close();
            } finally {
                // delete the attached databases when known, otherwise the main database file
                if (attachedDbs != null) {
                    for (Pair<String, String> p : attachedDbs) {
                        SharedStateHolder.deleteDatabaseFile(p.second);
                    }
                } else {
                    SharedStateHolder.deleteDatabaseFile(database.getPath());
                }
            }
            return;
        }
        SharedStateHolder.deleteDatabaseFile(database.getPath());
    }
}
