// Stand-in for a library-internal type used only by unreached inlined library code (app/range): marks an iterator of ints.
package markers;

public interface IntIterable {
}
