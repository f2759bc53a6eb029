// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 3): a named queue of tasks.
package N2;

public class c_2 {
    public final String name;

    public c_2(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
