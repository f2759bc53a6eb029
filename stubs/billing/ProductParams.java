// Stand-in for Play Billing's BillingFlowParams.ProductDetailsParams.
package billing;

import params.ProductParamsBuilder;

public final class ProductParams {
    public final ProductInfo productInfo;
    public final String offerToken;

    public ProductParams(ProductParamsBuilder builder) {
        this.productInfo = builder.productInfo;
        this.offerToken = builder.offerToken;
    }
}
