// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 4): the work manager and its database.
package C0;

import android.content.Context;
import android.database.Cursor;

import androidx.work.impl.WorkDatabase_Impl;

import K0.i_2;
import room.Query;

public final class n_2 {
    public static n_2 instance;
    public WorkDatabase_Impl c;

    public static n_2 D(Context context) {
        if (instance == null) {
            throw new IllegalStateException("WorkManager is not initialized properly.");
        }
        return instance;
    }

    public static final class SpecDao {
        public final WorkDatabase_Impl database;

        public SpecDao(WorkDatabase_Impl database) {
            this.database = database;
        }

        /** The work spec with the id, or null. */
        public i_2 h(String id) {
            Query query = Query.acquire(1, "SELECT id FROM workspec WHERE id=?");
            query.bindString(1, id);
            Cursor cursor = database.query(query);
            try {
                return cursor.moveToFirst() ? new i_2(cursor.getString(0)) : null;
            } finally {
                cursor.close();
            }
        }
    }
}
