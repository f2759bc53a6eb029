// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 18): a registered table observer; only the type is used.
package p0;

public class d_2 {
}
