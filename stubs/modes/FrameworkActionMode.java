// Stand-in for a library-internal type used only by unreached inlined library code (app/store action modes): a framework ActionMode wrapping a support one.
package modes;

import android.view.ActionMode;

public abstract class FrameworkActionMode extends ActionMode {
}
