// Stand-in for a library-internal type used only by unreached inlined library code (app/store migrate): one schema migration step.
package migration;

import app.sqlite.DatabaseWrapper;

public abstract class DatabaseMigration {
    public abstract void migrate(DatabaseWrapper database);
}
