// Stand-in for a Play Billing library internal used only by unreached inlined library code (DispatchTask kinds 5 and 6, the billing call timeouts): the billing client's logging and connection state.
package P0;

import android.util.Log;
import com.google.android.gms.internal.play_billing.zzie;

public class c_2 {
    public int state;

    public void B(int kind, f_2 result, zzie reason) {
        Log.w("BillingClient", "call " + kind + " failed: " + reason + " (" + result.responseCode + ")");
    }

    public void m(int newState) {
        state = newState;
    }

    public void l(Object request, f_2 result, zzie reason) {
        Log.w("BillingClient", "request " + request + " failed: " + reason + " (" + result.responseCode + ")");
    }
}
