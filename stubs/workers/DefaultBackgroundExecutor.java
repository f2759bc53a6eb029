// Stand-in for a library-internal type used only by unreached inlined library code (app/constraints): holds the serial executor.
package workers;

import executor.SerialRunner;
import tasks.BackgroundExecutor;

public final class DefaultBackgroundExecutor implements BackgroundExecutor {
    public final Object serialExecutor = new SerialRunner();
}
