// Stand-in for the OneDrive SDK class AsyncMonitor, working on a local folder: watches a job that
// runs on its own thread (a copy) and reports its outcome.
package com.onedrive.sdk.concurrency;

import com.onedrive.sdk.core.ClientException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class AsyncMonitor<T> {
    public final FutureTask<T> job;

    public AsyncMonitor(Callable<T> work) {
        job = new FutureTask<T>(work);
        Thread t = new Thread(job, "OneDrive job");
        t.setDaemon(true);
        t.start();
    }

    /** Polls the job every millis on a background thread, then reports success or failure. */
    public void pollForResult(final long millis, final IProgressCallback<T> callback) {
        Thread t = new Thread("OneDrive poll") {
            public void run() {
                while (!job.isDone()) {
                    // Progress stays at 0 of 100 until the job ends, whereas the SDK reports the
                    // percentage that the service returns.
                    callback.progress(0, 100);
                    try {
                        Thread.sleep(millis);
                    } catch (InterruptedException e) {
                    }
                }
                T result;
                try {
                    result = job.get();
                } catch (ExecutionException e) {
                    Throwable c = e.getCause();
                    // Any other error is wrapped in a ClientException whose message is the cause's
                    // text.
                    callback.failure(c instanceof ClientException ? (ClientException) c : new ClientException(String.valueOf(c), c));
                    return;
                } catch (InterruptedException e) {
                    callback.failure(new ClientException("interrupted", e));
                    return;
                }
                callback.progress(100, 100);
                callback.success(result);
            }
        };
        t.setDaemon(true);
        t.start();
    }
}
