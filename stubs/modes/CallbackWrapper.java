// Stand-in for a library-internal type used only by unreached inlined library code (app/store action modes):
// the support library's wrapper that hands a framework ActionMode.Callback support action modes.
package modes;

import collection.SimpleMap;

public class CallbackWrapper {
    public Object callback;
    public Object context;
    public final SimpleMap menuMap = new SimpleMap();

    public FrameworkActionMode createActionMode(CompatActionMode mode) {
        throw new UnsupportedOperationException("support action modes are not used");
    }
}
