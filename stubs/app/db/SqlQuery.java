// Stand-in for a library-internal type used only by unreached inlined library code (app/sqlite): members called there only.
package app.db;

import app.sqlite.DatabaseWrapper;

public interface SqlQuery {
    String getSql();

    void bindTo(DatabaseWrapper statement);
}
