// Stand-in for a library-internal type used only by unreached inlined library code (app/store work DAOs): inserts a record into its table of the database.
package model;

import android.database.sqlite.SQLiteDatabase;

import androidx.work.impl.WorkDatabase_Impl;

public final class InsertAdapter {
    public final WorkDatabase_Impl database;
    /** Which DAO built the adapter; kept only. */
    public final int kind;

    public InsertAdapter(WorkDatabase_Impl database, int kind) {
        this.database = database;
        this.kind = kind;
    }

    public void insert(WorkRecord record) {
        ((SQLiteDatabase) database.database.delegate).insertWithOnConflict(record.table, null, record.values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
