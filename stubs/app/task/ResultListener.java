// Stand-in for a library-internal type used only by unreached inlined library code (app/task): told the result or the failure of a load.
package app.task;

public interface ResultListener {
    void onResult(LoadResult result);

    void onError(LoadException error);
}
