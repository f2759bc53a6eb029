// Stand-in for a library-internal type used only by unreached inlined library code (app/util fonts): keeps the most recently used entries up to a count.
package collection;

import android.util.LruCache;

public class BoundedCache extends LruCache<Object, Object> {
    public BoundedCache(int maxSize) {
        super(maxSize);
    }
}
