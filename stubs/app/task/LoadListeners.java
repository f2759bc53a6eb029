// Stand-in for a library-internal type used only by unreached inlined library code (app/task): the listeners of a load; deliverError tells each of them the failure.
package app.task;

import java.util.ArrayList;

public final class LoadListeners {
    public final int kind;
    public final ArrayList callbacks = new ArrayList();

    public LoadListeners(int kind) {
        this.kind = kind;
    }

    public void deliverError(LoadException error) {
        for (Object listener : callbacks) {
            ((ResultListener) listener).onError(error);
        }
    }
}
