// Stand-in for a library-internal type used only by unreached inlined library code (app/store): a marker type that SharedStateHolder implements; no member is called.
package listeners;

public interface ResultListener {
}
