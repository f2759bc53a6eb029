// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 4): runs the worker named in its input once the
// constraints are met; kind 4 of DispatchTask does that work and completes f.
package androidx.work.impl.workers;

import androidx.work.ListenableWorker;
import androidx.work.Logger;

import com.google.common.util.concurrent.ListenableFuture;

import app.drive.DispatchTask;
import futures.ResultFuture;

public class ConstraintTrackingWorker extends ListenableWorker {
    public static final String i = Logger.tagWithPrefix("ConstraintTrkngWrkr");
    /** The parameters handed to the delegate. */
    public Object b;
    public final Object c = new Object();
    /** Set when the constraints became unmet while the delegate ran. */
    public volatile boolean d;
    public final ResultFuture f = new ResultFuture();
    public ListenableWorker g;

    @Override
    public ListenableFuture startWork() {
        getBackgroundExecutor().execute(new DispatchTask(this, 4));
        return f;
    }
}
