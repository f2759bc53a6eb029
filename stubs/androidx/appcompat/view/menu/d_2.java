// Stand-in for a library-internal type used only by unreached inlined library code (app/constraints ConnectivityReceiver kind 2): told when the time zone or time changes.
package androidx.appcompat.view.menu;

public abstract class d_2 {
    public abstract void g();
}
