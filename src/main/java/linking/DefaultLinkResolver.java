/*
 * Only a setup result with response code 0 starts the purchase query. Any other code is ignored,
 * so nothing is queried until a later setup succeeds.
 */
package linking;

import app.billing.BillingListener;
import app.billing.PurchaseResult;
import app.box.BillingManager;

/**
 * The billing connection's state listener: once the store connection is set up, the owned
 * one-time purchases are asked for; the answer goes to the purchase handler's queryPurchases,
 * which then looks up the ad-removal product.
 */
public final class DefaultLinkResolver implements BillingListener {
    public final BillingManager manager;

    public DefaultLinkResolver(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSetupResult(PurchaseResult result) {
        if (result.responseCode == 0) {
            // "inapp" asks for one-time products; the answer goes to the manager's
            // acknowledgeListener.
            manager.billingClient.queryPurchases("inapp", manager.acknowledgeListener);
        }
    }
}
