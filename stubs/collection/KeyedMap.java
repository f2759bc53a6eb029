// Stand-in for a library-internal type used only by unreached inlined library code (app/util fonts): a plain map created with a starting capacity.
package collection;

import java.util.HashMap;

public class KeyedMap extends HashMap<Object, Object> {
    public KeyedMap(int capacity) {
        super(Math.max(capacity, 1));
    }
}
