// Stand-in for a library-internal type used only by unreached inlined library code (app/store fonts): hands a loaded typeface to the request callback.
package async;

import android.graphics.Typeface;

import requests.RequestHandler;

public final class CallbackRunnable implements Runnable {
    public final RequestHandler callback;
    public final Typeface typeface;
    public final int kind;

    public CallbackRunnable(RequestHandler callback, Typeface typeface, int kind) {
        this.callback = callback;
        this.typeface = typeface;
        this.kind = kind;
    }

    @Override
    public void run() {
        callback.onTypefaceRetrieved(typeface);
    }
}
