// Stand-in for a Play Billing library internal used only by unreached inlined library code (DispatchTask kinds 5 and 6, the billing call timeouts): a billing result.
package P0;

import app.billing.PurchaseResult;

public class f_2 extends PurchaseResult {
    public f_2(int responseCode) {
        super(responseCode);
    }
}
