// Stand-in for a Play Billing testing-library internal: passes a billing override's answer to
// the waiting callback (used only by unreached library code in BillingBridge).
package billing;

import com.google.android.gms.internal.play_billing.zzp;

public final class OverrideResultListener {
    public final zzp callback;

    public OverrideResultListener(zzp callback) {
        this.callback = callback;
    }

    public void onResult(int responseCode) {
        callback.zzb(responseCode);
    }
}
