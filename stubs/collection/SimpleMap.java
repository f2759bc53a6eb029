// Stand-in for a library-internal type used only by unreached inlined library code (app/store action modes): a plain map.
package collection;

import java.util.HashMap;

public class SimpleMap extends HashMap<Object, Object> {
}
