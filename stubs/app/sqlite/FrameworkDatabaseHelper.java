// Stand-in for a library-internal type used only by unreached inlined library code (app/sqlite): the open helper that FrameworkOpenHelper creates; it hands each opened
// database out as one shared DatabaseWrapper and passes upgrades to the callback.
package app.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.store.SharedStateHolder;

public final class FrameworkDatabaseHelper extends SQLiteOpenHelper {
    public final DatabaseWrapper[] wrappers;
    public final SharedStateHolder callback;

    public FrameworkDatabaseHelper(Context context, String name, DatabaseWrapper[] wrappers, SharedStateHolder callback) {
        // Version 1: the callers hand no schema version over.
        super(context, name, null, 1, new CorruptionHandler(callback, wrappers));
        this.wrappers = wrappers;
        this.callback = callback;
    }

    /** Returns the wrapper in the slot if it wraps this database, otherwise a new one put there. */
    public static DatabaseWrapper findWrapper(DatabaseWrapper[] wrappers, SQLiteDatabase db) {
        DatabaseWrapper wrapper = wrappers[0];
        if (wrapper == null || wrapper.delegate != db) {
            wrapper = new DatabaseWrapper(db, 0);
            wrappers[0] = wrapper;
        }
        return wrapper;
    }

    public DatabaseWrapper getWritableWrapper() {
        return findWrapper(wrappers, getWritableDatabase());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        callback.createRoomMasterTable(findWrapper(wrappers, db));
    }

    /**
     * Has no onConfigure, onOpen or onDowngrade overrides, so a downgrade throws as in
     * SQLiteOpenHelper; Room's helper hands all of these to its callback.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.migrate(findWrapper(wrappers, db), oldVersion, newVersion);
    }
}
