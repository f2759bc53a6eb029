// Stand-in for a library-internal type used only by unreached inlined library code (app/util fonts): makes the font loader thread.
package app.util;

import java.util.concurrent.ThreadFactory;

public final class LoaderThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable task) {
        // Keeps the default priority; AndroidX runs this thread at background priority.
        return new Thread(task, "fonts-androidx");
    }
}
