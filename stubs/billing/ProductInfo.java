// Stand-in for Play Billing's ProductDetails: a product's id, type, JSON and its one-time offer.
package billing;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductInfo {
    public final String productId;
    public final String productType;
    public final JSONObject json;
    public final Offer offer;

    public ProductInfo(String productId, String productType, String packageName) {
        this.productId = productId;
        this.productType = productType;
        // Unlike Play Billing, where both come from Google Play, this builds the JSON and the
        // offer token locally from the arguments.
        this.json = new JSONObject();
        try {
            json.put("productId", productId);
            json.put("type", productType);
            json.put("packageName", packageName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        this.offer = new Offer(packageName + ":" + productId);
    }

    public Offer offer() {
        return offer;
    }

    public static final class Offer {
        public final String offerToken;

        public Offer(String offerToken) {
            this.offerToken = offerToken;
        }
    }
}
