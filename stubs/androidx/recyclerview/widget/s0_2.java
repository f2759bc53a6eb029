// Stand-in for a library-internal type used only by unreached inlined library code (app/store span lookup): a full-span item at position b.
package androidx.recyclerview.widget;

public class s0_2 {
    public int b;
}
