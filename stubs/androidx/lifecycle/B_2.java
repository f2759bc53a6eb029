// Stand-in for a library-internal type used only by unreached inlined library code (app/store): an observable value that can be posted from any thread.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import app.drive.DispatchTask;

public class B_2 extends A_2 {
    public void j(Object value) {
        boolean post;
        synchronized (a) {
            post = f == k;
            f = value;
        }
        if (post) {
            new Handler(Looper.getMainLooper()).post(new DispatchTask(this, 11));
        }
    }
}
