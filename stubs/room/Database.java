// Stand-in for a library-internal type used only by unreached inlined library code (app/store work DAOs): runs queries and transactions on one wrapped database.
package room;

import android.database.Cursor;
import android.os.Looper;

import java.util.List;

import app.db.SqlQuery;
import app.sqlite.DatabaseWrapper;

public abstract class Database {
    public DatabaseWrapper database;
    public List callbacks;

    public void assertNotMainThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("Cannot access database on the main thread");
        }
    }

    public Cursor query(SqlQuery query) {
        return database.rawQuery(query);
    }

    public void beginTransaction() {
        database.beginTransaction2();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful2();
    }

    public void endTransaction() {
        database.endTransaction2();
    }
}
