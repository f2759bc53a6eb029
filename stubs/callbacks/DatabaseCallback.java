// Stand-in for a library-internal type used only by unreached inlined library code (app/store migrate): a database callback, of which only the type is used.
package callbacks;

public class DatabaseCallback {
}
