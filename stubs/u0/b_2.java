// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 18): an open database (c) and its transaction calls.
package u0;

import android.database.sqlite.SQLiteDatabase;

public class b_2 {
    public final SQLiteDatabase c;

    public b_2(SQLiteDatabase c) {
        this.c = c;
    }

    /** Begins a transaction. */
    public void a() {
        c.beginTransaction();
    }

    /** Marks the transaction successful. */
    public void v() {
        c.setTransactionSuccessful();
    }

    /** Ends the transaction. */
    public void r() {
        c.endTransaction();
    }
}
