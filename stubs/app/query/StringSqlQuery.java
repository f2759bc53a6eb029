// Stand-in for a library-internal type used only by unreached inlined library code (app/sqlite): a query given as plain SQL text with no arguments to bind.
package app.query;

import app.db.SqlQuery;
import app.sqlite.DatabaseWrapper;

public final class StringSqlQuery implements SqlQuery {
    public final String sql;

    public StringSqlQuery(String sql) {
        this.sql = sql;
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bindTo(DatabaseWrapper statement) {
    }
}
