// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 7): auto-scrolls a list while a touch rests near its edge.
package Q;

import android.widget.ListView;

import androidx.appcompat.widget.F0_2;

public class g_2 {
    public F0_2 d;
    public ListView C;
    public a_2 b = new a_2();
    /** Running. */
    public boolean A;
    /** Needs its times reset on the next frame. */
    public boolean y;
    /** Needs to cancel the touch gesture first. */
    public boolean z;

    /** Whether the list can still scroll in the scroller's direction. */
    public boolean e() {
        return C != null && C.canScrollList(b.d);
    }
}
