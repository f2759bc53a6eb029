/*
 * Holds one observed value for a set of listeners and hands each real change to background work.
 * Subclasses start and stop the underlying source. removeListener stops tracking when the last
 * listener is removed. setState stores a new value and queues a TaskRunnable, carrying a snapshot
 * of the listeners, on the executor's serial runner.
 */
package app.constraints;

import android.content.Context;

import androidx.work.Logger;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import dispatch.TaskRunnable;
import executor.SerialRunner;
import listeners.ConstraintListener;
import tasks.BackgroundExecutor;
import workers.DefaultBackgroundExecutor;

public abstract class ConstraintTracker {
    public static final String tag = Logger.tagWithPrefix("ConstraintTracker");
    /**
     * Guards listeners and state; setState and removeListener both hold it.
     */
    public final Object lock;
    public final Context appContext;
    public final BackgroundExecutor taskExecutor;
    public final LinkedHashSet listeners;
    /**
     * The last value accepted by setState; it is null until the first call.
     */
    public Object state;

    public ConstraintTracker(Context context, BackgroundExecutor executor) {
        this.lock = new Object();
        this.listeners = new LinkedHashSet();
        this.appContext = context.getApplicationContext();
        this.taskExecutor = executor;
    }

    public abstract void startTracking();

    public abstract void stopTracking();

    public abstract Object readState();

    public final void removeListener(ConstraintListener listener) {
        synchronized (this.lock) {
            // stopTracking runs only when this call removed a listener and left the set empty, so
            // removing an unknown listener never stops tracking.
            if (this.listeners.remove(listener) && this.listeners.isEmpty()) {
                this.stopTracking();
            }
        }
    }

    public final void setState(Object obj) {
        synchronized (this.lock) {
            // Equal values, including null after null, are dropped so listeners only see real
            // changes.
            if (this.state == obj || (this.state != null && this.state.equals(obj))) {
                return;
            }
            this.state = obj;
            // The copy lets the queued task iterate outside the lock while listeners are added or
            // removed.
            ArrayList arrayList = new ArrayList(this.listeners);
            // taskExecutor must be a DefaultBackgroundExecutor whose serialExecutor is a
            // SerialRunner, or the casts throw ClassCastException.
            SerialRunner runner = (SerialRunner) ((DefaultBackgroundExecutor) this.taskExecutor).serialExecutor;
            TaskRunnable task = new TaskRunnable(this, 7, arrayList, false);
            runner.execute(task);
        }
    }
}
