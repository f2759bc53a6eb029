// Stand-in for a library-internal type used only by unreached inlined library code (app/store work DAOs): a SQL text with positional string or null arguments.
package room;

import app.db.SqlQuery;
import app.sqlite.DatabaseWrapper;

public final class Query implements SqlQuery {
    public final String sql;
    public final String[] args;

    public Query(int argCount, String sql) {
        this.sql = sql;
        this.args = new String[argCount];
    }

    public static Query acquire(int argCount, String sql) {
        return new Query(argCount, sql);
    }

    public void bindNull(int index) {
        args[index - 1] = null;
    }

    public void bindString(int index, String value) {
        args[index - 1] = value;
    }

    public void release() {
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bindTo(DatabaseWrapper statement) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                statement.bindNull2(i + 1);
            } else {
                statement.bindString2(i + 1, args[i]);
            }
        }
    }
}
