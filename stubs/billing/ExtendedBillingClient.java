// Stand-in for Play Billing's alternative client implementation: behaves as PlayBillingClient.
package billing;

import android.content.Context;

public final class ExtendedBillingClient extends PlayBillingClient {
    public ExtendedBillingClient(Object pendingParams, Context context, PurchasesUpdatedListener listener, BillingClientBuilder builder) {
        super(pendingParams, context, listener, builder);
    }

    public ExtendedBillingClient(Object pendingParams, Context context, BillingClientBuilder builder) {
        super(pendingParams, context, builder);
    }
}
