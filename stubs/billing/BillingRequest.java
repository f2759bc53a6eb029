// Stand-in for a Play Billing library internal: a request waiting for a service result (used only
// by unreached library code in CallbackRunner).
package billing;

public final class BillingRequest {
    public Object target;
}
