// Stand-in for a library-internal type used only by unreached inlined library code (app/store migrate): holds a database object and checks or creates the schema. This
// stand-in knows no tables: createAllTables creates none and validateSchema finds nothing missing.
package helper;

import app.cloud.ImageViewTarget;
import app.sqlite.DatabaseWrapper;

public final class DatabaseHelper {
    public Object database;

    public static void createAllTables(DatabaseWrapper db) {
    }

    /** ready tells whether the schema is valid; target holds the message otherwise. */
    public static ImageViewTarget validateSchema(DatabaseWrapper db) {
        ImageViewTarget result = new ImageViewTarget();
        result.ready = true;
        return result;
    }
}
