// Stand-in for a library-internal type used only by unreached inlined library code (app/constraints): tells the listeners (kind 7) the tracker's current state.
package dispatch;

import java.util.List;

import app.constraints.ConstraintTracker;
import listeners.ConstraintListener;

public final class TaskRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final List listeners;

    public TaskRunnable(Object target, int kind, List listeners, boolean unused) {
        this.target = target;
        this.kind = kind;
        this.listeners = listeners;
    }

    @Override
    public void run() {
        Object state = ((ConstraintTracker) target).state;
        for (Object listener : listeners) {
            ((ConstraintListener) listener).onConstraintChanged(state);
        }
    }
}
