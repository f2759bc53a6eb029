/*
 * Receives billing callbacks and passes them to BillingManager. handleResult passes the purchases
 * on and then shows a toast for the response code. queryPurchases acts only on response code 0. If
 * BillingManager finds no valid purchase, it builds a one-product query for "ad_free_forever" of
 * type "inapp". It hands that query to billingClient together with a CallbackRunner that wraps
 * pendingListener in mode 2.
 */
package app.box;

import com.google.android.gms.internal.play_billing.zzbt;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.billing.ProductParams;
import app.billing.PurchaseResult;
import app.query.DefaultLinkResolver;
import app.request.AuthHost;
import app.util.CallbackRunner;
import billing.PurchasesResponseListener;
import billing.PurchasesUpdatedListener;

public final class PurchaseHandler implements PurchasesUpdatedListener, PurchasesResponseListener {
    public final BillingManager handler;

    public PurchaseHandler(BillingManager handler) {
        this.handler = handler;
    }

    public void handleResult(PurchaseResult result, List list) {
        BillingManager manager = handler;
        manager.handlePurchases(list);
        // The toast is shown after the purchases are handled, whatever the code.
        int resultCode = result.responseCode;
        manager.showResultToast(resultCode);
    }

    public void queryPurchases(PurchaseResult result, List list) {
        int response = result.responseCode;
        // Any non-zero response ends the call, and no query is made.
        if (response != 0) {
            return;
        }
        BillingManager manager = handler;
        boolean valid = manager.handlePurchases(list);
        // A valid purchase already found means there is nothing to query.
        if (valid) {
            return;
        }
        ProductParams productParams = new ProductParams();
        productParams.productId = "ad_free_forever";
        productParams.productType = "inapp";
        DefaultLinkResolver paramsBuilder = new DefaultLinkResolver();
        List products = Collections.singletonList(productParams);
        if (products == null) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        if (products.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        // Gathers the distinct product types, since all products must share one. Each entry adds
        // "inapp", so here the set holds a single value.
        HashSet productTypes = new HashSet();
        for (ProductParams product : (List<ProductParams>) products) {
            String productType = "inapp";
            productTypes.add(productType);
        }
        if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        paramsBuilder.productList = zzbt.zzj(products);
        if (paramsBuilder.productList == null) {
            throw new IllegalArgumentException("Product list must be set to a non empty list.");
        }
        AuthHost host = new AuthHost(paramsBuilder);
        manager.billingClient.d(host, new CallbackRunner(manager.pendingListener, 2));
    }
}
