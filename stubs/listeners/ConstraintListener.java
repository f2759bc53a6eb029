// Stand-in for a library-internal type used only by unreached inlined library code (app/constraints): told each new state of a tracker.
package listeners;

public interface ConstraintListener {
    void onConstraintChanged(Object state);
}
