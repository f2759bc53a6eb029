// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask): the failure result of a worker.
package androidx.work;

public final class j_2 {
}
