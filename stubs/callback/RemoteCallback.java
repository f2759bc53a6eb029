// Stand-in for a library-internal type used only by unreached inlined library code (app/remote): the caller's binder callback.
package callback;

import android.os.IInterface;

public interface RemoteCallback extends IInterface {
}
