// Stand-in for a Play Billing library internal used only by unreached inlined library code (DispatchTask kinds 5 and 6, the billing call timeouts): the fixed billing results.
package P0;

public final class x_2 {
    /** The service timed out (SERVICE_TIMEOUT). */
    public static final f_2 k = new f_2(-3);
}
