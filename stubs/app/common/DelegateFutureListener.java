// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 4, listener kind 9): when the delegate's future is done,
// completes the worker's future with its result, or retries if the constraints became unmet.
package app.common;

import androidx.work.impl.workers.ConstraintTrackingWorker;
import androidx.work.k_2;

import com.google.common.util.concurrent.ListenableFuture;

public final class DelegateFutureListener implements Runnable {
    public final Object target;
    public final int kind;
    public final ListenableFuture future;

    public DelegateFutureListener(Object target, int kind, ListenableFuture future, boolean unused) {
        this.target = target;
        this.kind = kind;
        this.future = future;
    }

    @Override
    public void run() {
        ConstraintTrackingWorker worker = (ConstraintTrackingWorker) target;
        synchronized (worker.c) {
            if (worker.d) {
                worker.f.h(new k_2());
            } else {
                worker.f.setFuture(future);
            }
        }
    }
}
