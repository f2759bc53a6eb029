// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kinds 8, 10): drags a child view of a parent.
package androidx.customview.widget;

import android.view.View;

public class h {
    /** Edge size in px. */
    public int o;
    public int state;

    /** Sets the drag state. */
    public void p(int state) {
        this.state = state;
    }

    /** Moves the child to the position. */
    public boolean s(View child, int left, int top) {
        child.offsetLeftAndRight(left - child.getLeft());
        child.offsetTopAndBottom(top - child.getTop());
        return false;
    }
}
