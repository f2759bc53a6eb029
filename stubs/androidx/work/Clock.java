// Stand-in for a library-internal type used only by unreached inlined library code (app/scheduling): a clock; only the type is used.
package androidx.work;

public interface Clock {
}
