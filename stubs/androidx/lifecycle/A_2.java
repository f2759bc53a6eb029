// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask): an observable value; a pending value waits in f until the main thread sets it.
package androidx.lifecycle;

public class A_2 {
    public static final Object k = new Object();
    public final Object a = new Object();
    public volatile Object f = k;
    public volatile Object value;

    public void i(Object value) {
        this.value = value;
    }
}
