// Stand-in for Play Billing's QueryProductDetailsParams.Product: one product to look up.
package app.billing;

public final class ProductParams {
    public String productId;
    public String productType;
}
