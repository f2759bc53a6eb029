// Stand-in for a library-internal type used only by unreached inlined library code (app/store): the failure state of an operation, with its cause.
package androidx.work;

import parsing.JsonParser;

public final class p_2 extends JsonParser {
    public final Throwable c;

    public p_2(Throwable cause) {
        this.c = cause;
    }
}
