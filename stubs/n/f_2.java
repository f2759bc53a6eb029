// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 18): a map in insertion order that is iterated as b_2.
package n;

import java.util.LinkedHashMap;
import java.util.Map;

public class f_2 implements Iterable<Map.Entry> {
    public final LinkedHashMap<Object, Object> map = new LinkedHashMap<>();

    @Override
    public b_2 iterator() {
        return new b_2(map.entrySet().iterator());
    }
}
