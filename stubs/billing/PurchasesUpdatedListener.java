// Stand-in for Play Billing's PurchasesUpdatedListener: told how a purchase flow ended.
package billing;

import java.util.List;

import app.billing.PurchaseResult;

public interface PurchasesUpdatedListener {
    void handleResult(PurchaseResult result, List list);
}
