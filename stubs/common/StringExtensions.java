// Stand-in for a library-internal type used only by unreached inlined library code (app/store): string checks.
package common;

public final class StringExtensions {
    public static boolean isNullOrBlank(String value) {
        return value == null || value.trim().length() == 0;
    }
}
