// Stand-in for Play Billing's BillingFlowParams.SubscriptionUpdateParams (unused for one-time
// products): carries only the variant number it is built with.
package support;

public final class UpdateOptions {
    public final int kind;

    public UpdateOptions(int kind) {
        this.kind = kind;
    }
}
