// Stand-in for a library-internal type used only by unreached inlined library code (app/constraints): the executor set that trackers notify through.
package tasks;

public interface BackgroundExecutor {
}
