// Stand-in for a library-internal type used only by unreached inlined library code (app/store): an operation, whose state starts as u (in progress).
package androidx.work;

import parsing.JsonParser;

public interface s_2 {
    JsonParser u = new JsonParser();
}
