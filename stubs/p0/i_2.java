// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 18): a database with its lock (h), open helper (c) and
// whether writes go through transactions (f).
package p0;

import android.database.Cursor;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import P0.a_2;
import u0.b_2;

public class i_2 {
    public final ReentrantReadWriteLock h = new ReentrantReadWriteLock();
    public OpenHelper c;
    public boolean f;

    /** Runs the query. */
    public Cursor g(a_2 query) {
        return c.f().c.rawQuery(query.sql, null);
    }

    public static class OpenHelper {
        public b_2 database;

        /** The writable database. */
        public b_2 f() {
            return database;
        }
    }
}
