// Stand-in for a library-internal type used only by unreached inlined library code (app/store action modes): the action mode state of a window.
package delegate;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.view.h0_2;

import modes.CompatActionMode;

public class CompatDelegate {
    public Window window;
    public ViewGroup decorView;
    public View actionView;
    public Object pendingShow;
    public Runnable showRunnable;
    public h0_2 animator;
    public SupportCallback supportCallback;
    public CompatActionMode actionMode;

    public void cleanupActionMode() {
    }
}
