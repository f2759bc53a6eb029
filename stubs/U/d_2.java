// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 8): the layout params of a drawer, c marking it peeking.
package U;

import android.view.ViewGroup;

public class d_2 extends ViewGroup.MarginLayoutParams {
    public boolean c;

    public d_2(int width, int height) {
        super(width, height);
    }
}
