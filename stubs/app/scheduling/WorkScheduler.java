// Stand-in for a library-internal type used only by unreached inlined library code (app/scheduling): schedules delayed runnables; only the type is used.
package app.scheduling;

public interface WorkScheduler {
}
