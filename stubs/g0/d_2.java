// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 13): a fragment part run later.
package g0;

public abstract class d_2 {
    public abstract void k();
}
