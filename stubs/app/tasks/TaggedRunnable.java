// Stand-in for a library-internal type used only by unreached inlined library code (app/auth, kind 10): the posted retry of a sign-in page with its extra headers; the stand-in sign-in never retries, so running it does nothing.
package app.tasks;

import java.util.HashMap;

public final class TaggedRunnable implements Runnable {
    public final Object owner;
    public final Object value;
    public final HashMap headers;
    public final int kind;

    public TaggedRunnable(Object owner, Object value, HashMap headers, int kind) {
        this.owner = owner;
        this.value = value;
        this.headers = headers;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
