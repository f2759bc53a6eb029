// Stand-in for Play Billing's BillingClient. No store is reached: it answers as an account that
// owns nothing. It connects, finds no purchases, looks up the products it is asked for (so a
// purchase can be offered), and a launched purchase flow ends without a purchase (user canceled).
// The static list of purchases is empty; only a test's own call fills it (nothing in the app
// does), and then the client reports those purchases. Results arrive on the main thread.
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingListener;
import app.billing.ProductParams;
import app.request.AuthHost;

public class PlayBillingClient {
    public static final List<Purchase> purchases = new ArrayList<>();

    public final Context context;
    public final PurchasesUpdatedListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean connected;

    public PlayBillingClient(Object pendingParams, Context context, PurchasesUpdatedListener listener, BillingClientBuilder builder) {
        this.context = context;
        this.listener = listener;
    }

    public PlayBillingClient(Object pendingParams, Context context, BillingClientBuilder builder) {
        this(pendingParams, context, null, builder);
    }

    public void connect(final BillingListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                stateListener.onSetupResult(new BillingResponse(0));
            }
        });
    }

    /**
     * Ignores productType and returns every listed purchase; Play Billing reports only purchases
     * of the queried type.
     */
    public void queryPurchases(String productType, final PurchasesResponseListener callback) {
        final BillingResponse result = new BillingResponse(connected ? 0 : -1);
        final List<Purchase> owned = new ArrayList<>(purchases);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.queryPurchases(result, owned);
            }
        });
    }

    public void d(AuthHost params, final ProductDetailsListener callback) {
        final BillingResponse result = new BillingResponse(connected ? 0 : -1);
        final List<ProductInfo> found = new ArrayList<>();
        if (connected) {
            for (Object product : params.productList) {
                ProductParams wanted = (ProductParams) product;
                // Every requested product is reported as found; Play Billing returns only products
                // set up for the app.
                found.add(new ProductInfo(wanted.productId, wanted.productType, context.getPackageName()));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProductDetailsResponse(result, found);
            }
        });
    }

    public BillingResponse launchFlow(Activity activity, FlowParams params) {
        if (!connected) {
            return new BillingResponse(-1);
        }
        final List<Purchase> owned = new ArrayList<>(purchases);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (owned.isEmpty()) {
                    listener.handleResult(new BillingResponse(1), null);
                } else {
                    listener.handleResult(new BillingResponse(0), owned);
                }
            }
        });
        return new BillingResponse(0);
    }

    /**
     * Succeeds even when not connected and ignores the token; Play Billing answers
     * SERVICE_DISCONNECTED when the client is not ready.
     */
    public void acknowledge(AcknowledgeParams params, final AcknowledgeListener callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAcknowledgeResponse(new BillingResponse(0));
            }
        });
    }

    /**
     * Reports OK whether or not connected, unlike Play Billing, which answers SERVICE_DISCONNECTED
     * when not ready.
     */
    public void processToken(final ConsumeListener callback, final TokenParams params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onConsumeResponse(new BillingResponse(0), params.purchaseToken);
            }
        });
    }
}
