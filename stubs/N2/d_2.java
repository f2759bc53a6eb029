// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 3): runs queued tasks on the executor held in a.c.
package N2;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class d_2 {
    public static final Logger i = Logger.getLogger(d_2.class.getName());
    public final Backend a;
    public final ArrayDeque<a_2> ready = new ArrayDeque<>();

    public d_2(Executor executor) {
        this.a = new Backend(executor);
    }

    /** The next task to run, or null. */
    public a_2 c() {
        return ready.poll();
    }

    /** Runs the task. */
    public static void a(d_2 runner, a_2 task) {
        task.a();
    }

    public static final class Backend {
        public final Object c;

        public Backend(Executor executor) {
            this.c = executor;
        }
    }
}
