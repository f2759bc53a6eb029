// Stand-in for a library-internal type used only by unreached inlined library code (app/store): the success state of an operation.
package androidx.work;

import parsing.JsonParser;

public final class r_2 extends JsonParser {
}
