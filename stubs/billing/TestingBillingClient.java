// Stand-in for Play Billing's testing client (billing overrides for tests of the library itself;
// used only by unreached library code in BillingBridge). It has no override service, so such
// calls fail and are reported through logError.
package billing;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.internal.play_billing.zzie;

public final class TestingBillingClient {
    public final Context context;
    public OverrideService overrideService;

    public TestingBillingClient(Context context) {
        this.context = context;
    }

    public void logError(int code, BillingResponse result, zzie reason) {
        Log.w("BillingClientTesting", "error " + code + " (" + reason + "): " + result.responseCode);
    }

    public interface OverrideService {
        void zza(String packageName, String operation, OverrideResultListener listener);
    }
}
