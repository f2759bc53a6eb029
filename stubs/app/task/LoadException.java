// Stand-in for a library-internal type used only by unreached inlined library code (app/task): a failure to load a result.
package app.task;

public class LoadException extends Exception {
    public LoadException(String message) {
        super(message);
    }
}
