/*
 * Wraps a compiled statement as a type-1 wrapper, so the inherited bind and close methods treat it
 * as a program, and adds update and delete execution.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

/**
 * Wrapper over a {@link SQLiteStatement}.
 */
public final class StatementWrapper extends DatabaseWrapper {

    public final SQLiteStatement statement;

    public StatementWrapper(SQLiteStatement statement) {
        super(statement, 1);
        this.statement = statement;
    }

    public final void executeUpdateDelete() {
        this.statement.executeUpdateDelete();
    }

}
