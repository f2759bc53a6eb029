// Stand-in for a Play Billing library internal used only by unreached inlined library code (DispatchTask kinds 5 and 6, the billing call timeouts): a pending billing request and its result callback.
package P0;

public abstract class p_2 {
    public c_2 e;
    public Object d;

    public abstract void c(f_2 result);
}
