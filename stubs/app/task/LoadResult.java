// Stand-in for a library-internal type used only by unreached inlined library code (app/task): the result a ResultLoader loaded.
package app.task;

public class LoadResult {
}
