// Stand-in for a billing-library type (BillingManager: the pending-purchases parameters of the billing client builder, kind 13); also named by unreached inlined library code (app/store).
package app.settings;

public final class AppCallbacks {
    public final int kind;

    public AppCallbacks(byte unused, int kind) {
        this.kind = kind;
    }
}
