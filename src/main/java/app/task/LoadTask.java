package app.task;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * The {@link AsyncTask} that runs a {@link ResultLoader} and reports its outcome.
 */
public final class LoadTask extends AsyncTask<Void, Void, Void> {

    /** Holds the listeners that are waiting for a result. */
    public final LoadListeners listeners = new LoadListeners(26);

    /** The {@link ResultLoader} loading the data. */
    public final ResultLoader loader;

    /** The {@link LoadResult} from the {@link ResultLoader}, if any. */
    public LoadResult result;

    /** The {@link LoadException} thrown from the {@link ResultLoader}, if any. */
    public LoadException error;

    /**
     * Creates a new task.
     *
     * @param loader the {@link ResultLoader} that will load the results
     */
    public LoadTask(ResultLoader loader) {
        this.loader = loader;
    }

    /**
     * Loads the requested results.
     */
    @Override
    public Void doInBackground(Void... unused) {
        // A LoadException is kept for onPostExecute rather than thrown, so the main thread reports
        // it. Other exceptions are not caught here.
        try {
            result = loader.load();
        } catch (LoadException ex) {
            error = ex;
        }
        return null;
    }

    /**
     * AsyncTask runs this on the main thread after doInBackground, so listeners are called on the
     * UI thread.
     */
    @Override
    public void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        final LoadResult result = this.result;
        final LoadListeners listeners = this.listeners;
        // A result wins over a stored error. If the loader returned null without throwing, a
        // generic error is reported instead.
        if (result != null) {
            // Return result
            for (ResultListener listener : ((ArrayList<ResultListener>) listeners.callbacks)) {
                listener.onResult(result);
            }
        } else {
            final LoadException error = this.error;
            if (error != null) {
                // Return error
                listeners.deliverError(error);
            } else {
                // Return generic error
                listeners.deliverError(new LoadException(
                        "An error occured on the client during the operation."));
            }
        }
    }
}
