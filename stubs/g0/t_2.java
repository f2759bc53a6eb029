// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 16): a fragment part run later.
package g0;

public abstract class t_2 {
    public abstract void d();
}
