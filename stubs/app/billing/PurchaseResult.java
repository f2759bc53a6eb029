// Stand-in for Play Billing's BillingResult as the purchase listeners see it: the response code
// (0 OK, 1 user canceled, -1 service disconnected, ...).
package app.billing;

/**
 * Carries no debug message, unlike Play Billing's BillingResult.
 */
public class PurchaseResult {
    public final int responseCode;

    public PurchaseResult(int responseCode) {
        this.responseCode = responseCode;
    }
}
