// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 3): a task of a queue (c).
package N2;

public abstract class a_2 {
    public final String name;
    public c_2 c;

    public a_2(String name) {
        this.name = name;
    }

    /** Runs once. */
    public abstract void a();
}
