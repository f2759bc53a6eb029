// Stand-in for a library-internal type used only by unreached inlined library code (app/store action modes): the support action mode callback calls made there.
package modes;

import android.view.Menu;

public interface CompatActionModeCallback {
    void onActionModeDestroyed(CompatActionMode mode);

    boolean prepareActionMode(CompatActionMode mode, Menu menu);
}
