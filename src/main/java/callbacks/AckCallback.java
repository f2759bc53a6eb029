/*
 * Both the acknowledge and the consume result arrive here and are ignored, since both bodies are
 * empty. The kind field only records which of the two requests this listener was built for.
 */
package callbacks;

import billing.AcknowledgeListener;
import billing.BillingResponse;
import billing.ConsumeListener;

/**
 * Result listener for acknowledging (kind 13) and consuming (kind 14) a purchase; the result
 * needs no further handling.
 */
public final class AckCallback implements AcknowledgeListener, ConsumeListener {
    public final int kind;

    public AckCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onAcknowledgeResponse(BillingResponse result) {
    }

    @Override
    public void onConsumeResponse(BillingResponse result, String purchaseToken) {
    }
}
