// Stand-in for a library-internal type used only by unreached inlined library code (app/store migrate): the migration settings of a database.
package room;

import helper.DatabaseHelper;

public final class Configuration {
    /** Its database field holds a HashMap from start version to a TreeMap of target version to migration. */
    public DatabaseHelper migrations;
    public boolean allowDowngradeReset;
    public boolean requireMigration;
}
