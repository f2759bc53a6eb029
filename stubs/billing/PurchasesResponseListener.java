// Stand-in for Play Billing's PurchasesResponseListener: receives the owned purchases.
package billing;

import java.util.List;

import app.billing.PurchaseResult;

public interface PurchasesResponseListener {
    void queryPurchases(PurchaseResult result, List list);
}
