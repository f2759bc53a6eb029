// Stand-in for Play Billing's BillingFlowParams: what a purchase flow is launched for.
package billing;

import java.util.List;

import support.UpdateOptions;

public final class FlowParams {
    public final int kind;
    public boolean hasPackageName;
    public UpdateOptions updateOptions;
    public List legacyDetails;
    public List productParamsList;

    public FlowParams(int kind) {
        this.kind = kind;
    }
}
