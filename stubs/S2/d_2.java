// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 3): task log lines.
package S2;

import N2.a_2;
import N2.c_2;

public final class d_2 {
    public static void a(a_2 task, c_2 queue, String message) {
        N2.d_2.i.fine(queue + " " + message + ": " + task.name);
    }

    /** A duration in nanoseconds as milliseconds. */
    public static String n(long nanos) {
        return (nanos / 1000000L) + " ms";
    }
}
