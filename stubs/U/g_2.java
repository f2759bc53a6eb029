// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 8): the drag callback of one drawer edge (a: gravity).
package U;

import androidx.customview.widget.h;
import androidx.drawerlayout.widget.DrawerLayout;

public class g_2 {
    public int a;
    public h b;
    public DrawerLayout d;
}
