// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 2): a client with its connection (z) and pending work (w).
package G1;

import N1.a_2;

public class j_2 {
    public a_2 z;
    public a_2 w;
}
