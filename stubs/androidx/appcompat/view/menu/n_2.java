// Stand-in for a library-internal type used only by unreached inlined library code (app/store action modes): a support menu.
package androidx.appcompat.view.menu;

import android.view.Menu;

public interface n_2 extends Menu {
}
