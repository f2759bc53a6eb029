// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask): a unit of background work.
package androidx.work;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;
import java.util.concurrent.Executor;

import tasks.BackgroundExecutor;

public abstract class ListenableWorker {
    public Context applicationContext;
    public UUID id;
    public Data inputData;
    public WorkerFactory workerFactory;
    public BackgroundExecutor taskExecutor;
    public Executor backgroundExecutor;

    /**
     * Returns the field as set, null until assigned; the real ListenableWorker takes these from
     * its WorkerParameters.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    public UUID getId() {
        return id;
    }

    public Data getInputData() {
        return inputData;
    }

    public WorkerFactory getWorkerFactory() {
        return workerFactory;
    }

    public BackgroundExecutor getTaskExecutor() {
        return taskExecutor;
    }

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public abstract ListenableFuture startWork();
}
