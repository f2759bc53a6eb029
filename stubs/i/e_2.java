// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 17): a drawable told to jump to its current state.
package i;

import android.graphics.drawable.Drawable;

public abstract class e_2 extends Drawable {
    public abstract void a(boolean animate);
}
