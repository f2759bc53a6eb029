/*
 * Adapts one object to several callback roles, chosen by kind. Kind 0 posts a typeface result to a
 * shared state holder, and kind 1 hands a result to every callback queued for a font key. Kind 2
 * handles a product details response for billing, and kind 3 or any other kind forwards a billing
 * response to a purchase flow. onProductDetailsResponse stores the returned product list and then
 * runs accept with the response.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

import billing.BillingRequest;
import billing.BillingResponse;
import billing.ProductDetailsListener;
import billing.ProductInfo;
import app.box.BillingManager;
import app.box.PurchaseHandler;
import callback.ResultConsumer;
import collection.KeyedMap;
import purchase.PurchaseFlow;
import app.store.SharedStateHolder;
import typeface.TypefaceResult;

public final class CallbackRunner implements ResultConsumer, ProductDetailsListener {
    public final int kind;
    public final Object payload;
    // The product list of the details query that kind 2 answers.
    public List<ProductInfo> products = new ArrayList<>();

    @Override
    public final void onProductDetailsResponse(BillingResponse result, List<ProductInfo> list) {
        // A null list keeps the previous one, which is empty at first.
        if (list != null) products = list;
        accept(result);
    }

    @Override
    public final void accept(Object r) {
        switch (kind) {
            case 0:
                TypefaceResult gv = (TypefaceResult) r;
                // A null result is posted as code -3, the same code loadTypeface returns when no
                // typeface can be built.
                if (gv == null) gv = new TypefaceResult(-3);
                ((SharedStateHolder) payload).postTypefaceResult(gv);
                break;
            case 1:
                TypefaceResult gTypeface = (TypefaceResult) r;
                ArrayList<ResultConsumer> callbacks;
                // The callbacks are taken out of the map under the lock and run after it is
                // released. A callback that queues a new request for the same key therefore starts
                // a new list. A missing key returns without calling anyone.
                synchronized (TypefaceLoader.lock) {
                    KeyedMap pendingRequests = TypefaceLoader.pendingRequests;
                    callbacks = (ArrayList<ResultConsumer>) pendingRequests.get((String) payload);
                    if (callbacks == null) return;
                    pendingRequests.remove((String) payload);
                }
                for (int i = 0; i < callbacks.size(); ++i)
                    callbacks.get(i).accept(gTypeface);
                break;
            case 2:
                BillingResponse billingResult = (BillingResponse) r;
                List<ProductInfo> listQueryDetails = products;
                new ArrayList<>();
                PurchaseHandler callbackPurchaseUpdate = (PurchaseHandler) payload;
                BillingManager callbackRefresh = callbackPurchaseUpdate.handler;
                callbackRefresh.getClass();
                int purchaseResponseCode = billingResult.responseCode;
                // A nonzero response code leaves the manager unchanged. On code 0 the first
                // product with id ad_free_forever marks it ready and stores that product's
                // details.
                if (purchaseResponseCode != 0) break;
                for (ProductInfo prod : listQueryDetails) {
                    if ("ad_free_forever".equals(prod.productId)) {
                        callbackRefresh.ready = true;
                        callbackRefresh.productDetails = prod;
                        break;
                    }
                }
                break;
            default:
                BillingResponse response = (BillingResponse) r;
                BillingRequest request = (BillingRequest) payload;
                PurchaseFlow.deliverResult(response, request.target);
                break;
        }
    }

    public CallbackRunner(Object obj, int i) {
        this.kind = i;
        this.payload = obj;
    }

    /**
     * The helper argument is not kept; kind 3 needs only the request.
     */
    public CallbackRunner(PurchaseFlow helper, BillingRequest rec) {
        this.kind = 3;
        this.payload = rec;
    }
}
