// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 4): tracks the constraints of the given work specs. This
// stand-in knows no constraint kinds, so a spec it was given counts as met.
package G0;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import K0.i_2;
import tasks.BackgroundExecutor;

public final class c_2 {
    public final Context context;
    public final BackgroundExecutor executor;
    public final Object callback;
    public final ArrayList<i_2> specs = new ArrayList<>();

    public c_2(Context context, BackgroundExecutor executor, Object callback) {
        this.context = context;
        this.executor = executor;
        this.callback = callback;
    }

    /** Replaces the tracked specs. */
    public void c(List specs) {
        this.specs.clear();
        this.specs.addAll(specs);
    }

    /** Whether all constraints of the spec with the id are met. */
    public boolean a(String id) {
        for (i_2 spec : specs) {
            if (spec.id.equals(id)) {
                return true;
            }
        }
        return false;
    }
}
