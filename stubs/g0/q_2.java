// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 14): a list fragment and its list view group.
package g0;

import android.view.ViewGroup;

public class q_2 {
    public ViewGroup d;
}
