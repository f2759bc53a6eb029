// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 18): a query given as plain SQL text.
package P0;

public final class a_2 {
    public final String sql;

    public a_2(String sql) {
        this.sql = sql;
    }
}
