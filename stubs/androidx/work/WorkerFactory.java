// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask): makes a worker from its class name.
package androidx.work;

import android.content.Context;

public abstract class WorkerFactory {
    public abstract ListenableWorker a(Context context, String className, Object parameters);
}
