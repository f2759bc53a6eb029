// Stand-in for Play Billing's ProductDetailsResponseListener: receives the looked-up products.
package billing;

import java.util.List;

public interface ProductDetailsListener {
    void onProductDetailsResponse(BillingResponse result, List<ProductInfo> list);
}
