// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 2): a connection part that is closed (g) or cancelled (c).
package N1;

public abstract class a_2 {
    public abstract void c();

    public abstract void g();
}
