// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 4): one stored work spec.
package K0;

public final class i_2 {
    public final String id;

    public i_2(String id) {
        this.id = id;
    }
}
