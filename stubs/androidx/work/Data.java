// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask): the input values of a worker.
package androidx.work;

import java.util.HashMap;

public final class Data {
    public final HashMap<String, Object> values = new HashMap<>();

    /** The string value of the key, or null. */
    public String b(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }
}
