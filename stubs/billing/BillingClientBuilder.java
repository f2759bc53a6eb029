// Stand-in for Play Billing's BillingClient.Builder.
package billing;

import android.content.Context;

public final class BillingClientBuilder {
    public final Context context;
    public PurchasesUpdatedListener listener;
    public Object pendingParams;

    public BillingClientBuilder(Context context) {
        this.context = context;
    }

    public boolean useExtendedClient() {
        return false;
    }
}
