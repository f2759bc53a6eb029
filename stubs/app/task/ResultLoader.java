// Stand-in for a library-internal type used only by unreached inlined library code (app/task): loads one result.
package app.task;

public interface ResultLoader {
    LoadResult load() throws LoadException;
}
