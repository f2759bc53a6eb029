// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 18): an iterator over map entries.
package n;

import java.util.Iterator;
import java.util.Map;

public class b_2 implements Iterator<Map.Entry> {
    public final Iterator<Map.Entry<Object, Object>> entries;

    public b_2(Iterator<Map.Entry<Object, Object>> entries) {
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Map.Entry next() {
        return entries.next();
    }
}
