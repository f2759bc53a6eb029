// Stand-in for Play Billing's BillingResult as the client and the product query return it.
package billing;

import app.billing.PurchaseResult;

public class BillingResponse extends PurchaseResult {
    public BillingResponse(int responseCode) {
        super(responseCode);
    }
}
