// Stand-in for Play Billing's BillingFlowParams.ProductDetailsParams.Builder.
package params;

import billing.ProductInfo;

public final class ProductParamsBuilder {
    public ProductInfo productInfo;
    public String offerToken;
}
