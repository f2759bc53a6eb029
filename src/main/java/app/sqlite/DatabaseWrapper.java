/*
 * Gives a database and a compiled program one common wrapper for binding arguments, running SQL
 * and managing transactions. Only close checks type. The other methods cast without checking, so
 * database methods need type 0 and bind methods need a SQLiteProgram delegate, or a
 * ClassCastException is thrown.
 */
package app.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;

import java.io.Closeable;

import app.db.SqlQuery;
import app.query.StringSqlQuery;

/**
 * Wraps a {@link SQLiteDatabase} (type 0) or a {@link SQLiteProgram} (any other type).
 */
public class DatabaseWrapper implements Closeable {
    /**
     * Shared empty argument array. rawQuery passes it because the cursor factory binds the
     * arguments instead.
     */
    public static final String[] EMPTY_ARGS = new String[0];
    public final int type;
    public final SQLiteClosable delegate;

    public DatabaseWrapper(SQLiteClosable delegate, int type) {
        this.type = type;
        this.delegate = delegate;
    }

    public void beginTransaction2() {
        ((SQLiteDatabase) this.delegate).beginTransaction();
    }

    @Override
    public final void close() {
        switch (this.type) {
            case 0:
                ((SQLiteDatabase) this.delegate).close();
                return;
            default:
                ((SQLiteProgram) this.delegate).close();
        }
    }

    public void bindBlob2(final int index, final byte[] value) {
        ((SQLiteProgram) this.delegate).bindBlob(index, value);
    }

    public void bindLong2(final int index, final long value) {
        ((SQLiteProgram) this.delegate).bindLong(index, value);
    }

    public void bindNull2(final int index) {
        ((SQLiteProgram) this.delegate).bindNull(index);
    }

    public void bindString2(final int index, final String value) {
        ((SQLiteProgram) this.delegate).bindString(index, value);
    }

    public void endTransaction2() {
        ((SQLiteDatabase) this.delegate).endTransaction();
    }

    public void execSQL2(String sql) {
        ((SQLiteDatabase) this.delegate).execSQL(sql);
    }

    public Cursor query(String query) {
        return rawQuery(new StringSqlQuery(query));
    }

    public Cursor rawQuery(SqlQuery query) {
        // QueryCursorFactory binds the query's arguments to the compiled SQLiteQuery when the
        // cursor is built. Bind indexes follow SQLite's 1-based numbering.
        return ((SQLiteDatabase) this.delegate).rawQueryWithFactory(new QueryCursorFactory(query),
                query.getSql(), EMPTY_ARGS, null);
    }

    public void setTransactionSuccessful2() {
        ((SQLiteDatabase) this.delegate).setTransactionSuccessful();
    }
}
