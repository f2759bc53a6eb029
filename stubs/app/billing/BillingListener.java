// Stand-in for Play Billing's BillingClientStateListener: told when the connection is set up.
package app.billing;

public interface BillingListener {
    void onSetupResult(PurchaseResult result);
}
