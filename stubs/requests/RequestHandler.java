// Stand-in for a library-internal type used only by unreached inlined library code (app/store): a request callback; its two methods do nothing unless overridden.
package requests;

import android.graphics.Typeface;

public class RequestHandler {
    public final int kind;

    public RequestHandler(int kind) {
        this.kind = kind;
    }

    public void onTypefaceRetrieved(Typeface typeface) {
    }

    public void onTypefaceRequestFailed(int reason) {
    }
}
