// Stand-in for a Play Billing library internal that hands a service result to the request
// waiting for it. Only unreached library code (CallbackRunner's default kind) calls it, and no
// request of this stand-in waits, so nothing is delivered.
package purchase;

import billing.BillingResponse;

public final class PurchaseFlow {
    public static void deliverResult(BillingResponse result, Object target) {
    }
}
