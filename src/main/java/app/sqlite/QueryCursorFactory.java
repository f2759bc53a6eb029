package app.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import app.db.SqlQuery;

/**
 * A CursorFactory implementation that can bind args to the given {@link SQLiteQuery} by injecting
 * a {@link SqlQuery}.
 */
public final class QueryCursorFactory implements SQLiteDatabase.CursorFactory {

    public final SqlQuery callback;

    public QueryCursorFactory(SqlQuery callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver,
            String editTable, SQLiteQuery query) {
        // Binds the SqlQuery's arguments through a type 1 wrapper, so its bind calls reach this
        // SQLiteQuery before the cursor is built on it.
        callback.bindTo(new DatabaseWrapper(query, 1));
        return new SQLiteCursor(driver, editTable, query);
    }
}
