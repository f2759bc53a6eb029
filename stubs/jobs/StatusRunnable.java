// Stand-in for a library-internal type used only by unreached inlined library code (app/store fonts): hands a failure status to the request callback.
package jobs;

import requests.RequestHandler;

public final class StatusRunnable implements Runnable {
    public final int status;
    public final int kind;
    public final RequestHandler callback;

    public StatusRunnable(int status, int kind, RequestHandler callback) {
        this.status = status;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(status);
    }
}
