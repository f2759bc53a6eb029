// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 18): tracks which tables changed: the database (c), the
// pending-refresh flag (d), the statement that clears the change log (f) and the observers (h).
package p0;

import android.database.sqlite.SQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

import n.f_2;

public class e_2 {
    public i_2 c;
    public final AtomicBoolean d = new AtomicBoolean(false);
    public Statement f;
    public final f_2 h = new f_2();
    public boolean initialized;

    /** Whether tracking can run: initialized and the database is open. */
    public boolean a() {
        return initialized && c.c.f() != null && c.c.f().c.isOpen();
    }

    public static class Statement {
        public SQLiteStatement statement;

        /** Runs it as an update or delete. */
        public int w() {
            return statement.executeUpdateDelete();
        }
    }
}
