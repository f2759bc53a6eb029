// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 3): null checks and string joining.
package j2;

public final class g_2 {
    /** Throws if the value is null. */
    public static void b(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /** The second string followed by the first. */
    public static String h(String first, String second) {
        return second + first;
    }
}
