// Stand-in for a library-internal type used only by unreached inlined library code (app/store work DAOs): the work database.
package androidx.work.impl;

import room.Database;

public final class WorkDatabase_Impl extends Database {
    public static int s;

    /** The work spec DAO. */
    public C0.n_2.SpecDao n() {
        return new C0.n_2.SpecDao(this);
    }
}
