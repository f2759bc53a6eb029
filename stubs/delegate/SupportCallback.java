// Stand-in for a library-internal type used only by unreached inlined library code (app/store action modes): told when a support action mode ends.
package delegate;

import modes.CompatActionMode;

public interface SupportCallback {
    void onSupportActionModeFinished(CompatActionMode mode);
}
