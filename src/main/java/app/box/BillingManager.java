/*
 * Wraps a Play Billing client for the product whose id is ad_free_forever: it builds the client,
 * launches the purchase flow for productDetails, and reads purchase lists to decide whether that
 * product is owned. Ownership is cached in shared preferences as an AES-encrypted, Base64 string
 * of the device ANDROID_ID followed by the purchase time, and hasValidPurchase later checks that
 * cache against the current device. Results reach the host as Handler message codes, and failures
 * to start a purchase as toasts. initBillingClient must run before launchBillingFlow or
 * handlePurchases, which use billingClient without a null check.
 */
package app.box;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzbg;
import com.google.android.gms.internal.play_billing.zzbt;

import java.lang.ref.WeakReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import billing.AcknowledgeParams;
import billing.BillingClientBuilder;
import billing.ExtendedBillingClient;
import billing.FlowParams;
import billing.PlayBillingClient;
import billing.ProductInfo;
import billing.ProductParams;
import billing.TokenParams;
import callbacks.AckCallback;
import linking.DefaultLinkResolver;
import params.ProductParamsBuilder;
import android.preference.PreferenceManager;
import app.settings.AppCallbacks;
import support.UpdateOptions;

public final class BillingManager {

    public PlayBillingClient billingClient;
    public final SharedPreferences prefs;
    /**
     * Held weakly so the manager does not keep a finished activity alive; every use goes through
     * get() and may see null.
     */
    public final WeakReference<Activity> activityRef;
    public ProductInfo productDetails;
    public boolean ready = false;

    /**
     * Only purchaseListener is handed to the client builder in initBillingClient; all three
     * handlers wrap this manager.
     */
    public final PurchaseHandler purchaseListener = new PurchaseHandler(this);
    public final PurchaseHandler pendingListener = new PurchaseHandler(this);
    public final PurchaseHandler acknowledgeListener = new PurchaseHandler(this);
    public final DefaultLinkResolver stateListener = new DefaultLinkResolver(this);

    /**
     * Receives 90001 when the owned product is found and 90002 when a previously cached ownership
     * record is dropped.
     */
    public final Handler handler;


    public BillingManager(Activity activity, Handler delegate) {
        activityRef = new WeakReference<>(activity);
        // Opens the same file that the default shared preferences use, in private mode (0).
        prefs = activity.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(activity), 0);
        handler = delegate;
    }

    /**
     * Fixed 16-byte IV, the AES block size, used for every encryption and decryption, so a stored
     * value only decrypts with this exact array.
     */
    public static final byte[] iv = {
            -27, -52, -66, -70, 46, -47, 45, -88, -27, 75, -66, -111, -80, -44, -108, -76
    };

    /**
     * Runs AES/CBC/PKCS5Padding in the direction given by mode (Cipher.ENCRYPT_MODE or
     * DECRYPT_MODE). The key is secret.getBytes() in the platform default charset, so it must come
     * to 16, 24 or 32 bytes; callers pass the first 16 characters of the package name, which gives
     * a 128-bit key when those characters are ASCII. A wrong key or corrupted input makes doFinal
     * throw or return unrelated bytes.
     */
    public static byte[] crypt(int mode, String secret, byte[] content) throws
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec keySpec = new SecretKeySpec(secret.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, keySpec, ivSpec);
        return cipher.doFinal(content);
    }

    /**
     * Starts the purchase flow only when the client is ready and productDetails carries an offer
     * with a non-null token; otherwise it shows the toast for code 4. A token that is non-null but
     * empty passes this guard and then throws IllegalArgumentException at the isEmpty check below.
     */
    public final void launchBillingFlow() {
        if (ready && productDetails != null && productDetails.offer() != null && productDetails.offer().offerToken != null) {
            ProductParamsBuilder paramsBuilder = new ProductParamsBuilder();
            ProductInfo details = productDetails;
            paramsBuilder.productInfo = details;
            if (details.offer() != null) {
                String token = details.offer().offerToken;
                if (token != null) {
                    paramsBuilder.offerToken = token;
                }
            }
            String offerToken = productDetails.offer().offerToken;
            if (TextUtils.isEmpty(offerToken)) {
                throw new IllegalArgumentException("offerToken can not be empty");
            }
            paramsBuilder.offerToken = offerToken;
            zzbg.zzc((ProductInfo) paramsBuilder.productInfo, "ProductDetails is required for constructing ProductDetailsParams.");
            List<ProductParams> single = Collections.singletonList(new ProductParams(paramsBuilder));
            ArrayList<ProductParams> paramsList = new ArrayList<>(single);
            boolean empty = paramsList.isEmpty();
            if (empty) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            for (ProductParams productParams : paramsList) {
                if (productParams == null) {
                    throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                }
            }
            FlowParams flowParams = new FlowParams(0);
            flowParams.hasPackageName = !empty && !paramsList.get(0).productInfo.json.optString("packageName").isEmpty();
            // No old purchase and no external transaction id are passed here
            boolean hasOldPurchase = !TextUtils.isEmpty(null) || !TextUtils.isEmpty(null);
            if (hasOldPurchase && !TextUtils.isEmpty(null)) {
                throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
            }
            // Update options, the empty legacy list and the product list are all set before
            // launchFlow, whose response code picks the toast; codes 0 and 1 show none.
            flowParams.updateOptions = new UpdateOptions(12);
            flowParams.legacyDetails = new ArrayList<>();
            flowParams.productParamsList = zzbt.zzj(paramsList);
            showResultToast(billingClient.launchFlow(activityRef.get(), flowParams).responseCode);
            return;
        }
        showResultToast(4);
    }

    /**
     * Scans purchases until the first state-0 purchase that lists ad_free_forever, returning true
     * only then. On the way, unacknowledged state-0 purchases are acknowledged and state-1
     * purchases have their token passed to processToken. Product ids come from the productIds
     * array, or from a single productId when that array key is absent. A null list returns false
     * at once and leaves the cache untouched; a non-null list with no match removes any cached
     * record. Example: a state-0 purchase listing ad_free_forever with purchaseTime 1500 sets
     * productTime to "1500" and ends the loop.
     */
    public final boolean handlePurchases(List<Purchase> purchases) {
        if (purchases == null) {
            return false;
        }

        String productTime = null;
        for (Purchase purchase : purchases) {
            String json = purchase.a;
            JSONObject details = purchase.c;
            // Prefers token, then purchaseToken; when both are missing optString yields an empty
            // string, not null.
            String token = details.optString("token", details.optString("purchaseToken"));

            // State is matched as text in the raw JSON, so the field must appear in exactly this
            // compact form, with no space after the colon.
            if (json.contains("\"purchaseState\":0")) {
                // A missing acknowledged field defaults to true, so only purchases that explicitly
                // say false are acknowledged.
                if (!details.optBoolean("acknowledged", true)) {
                    if (token == null)
                        throw new IllegalArgumentException("Purchase token must be set");
                    AcknowledgeParams query = new AcknowledgeParams();
                    query.purchaseToken = token;
                    billingClient.acknowledge(query, new AckCallback(13));
                }

                List<String> products = new ArrayList<>();
                if (details.has("productIds")) {
                    JSONArray list = details.optJSONArray("productIds");
                    if (list != null) {
                        for (int i = 0; i < list.length(); i++) {
                            products.add(list.optString(i));
                        }
                    }
                } else if (details.has("productId")) {
                    products.add(details.optString("productId"));
                }
                for (String found : products) {
                    if ("ad_free_forever".equals(found)) {
                        productTime = String.valueOf(details.optLong("purchaseTime"));
                        break;
                    }
                }
                // Leaves the outer loop once the product is found, so later purchases in the list
                // are neither acknowledged nor processed.
                if (productTime != null) {
                    break;
                }
            } else if (json.contains("\"purchaseState\":1")) {
                if (token == null)
                    throw new IllegalArgumentException("Purchase token must be set");
                TokenParams tokenParams = new TokenParams(0);
                tokenParams.purchaseToken = token;
                billingClient.processToken(new AckCallback(14), tokenParams);
            }
        }
        SharedPreferences.Editor editor = prefs.edit();
        String cached = prefs.getString("billing_order_id", null);
        if (productTime != null) {
            handler.sendEmptyMessage(90001);
            Activity activity = activityRef.get();
            if (activity != null) {
                // The record ties ownership to this device: the plaintext is this ANDROID_ID with
                // the purchase time appended, such as the id followed by "1500".
                String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                try {
                    // substring throws when the package name is shorter than 16 characters; the
                    // catch only logs, so nothing is saved yet true is still returned.
                    String secret = activity.getPackageName().substring(0, 16);
                    byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, secret, (id + productTime).getBytes());
                    String savable = Base64.encodeToString(encrypted, Base64.DEFAULT);
                    editor.putString("billing_order_id", savable);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else if (cached != null) {
            editor.remove("billing_order_id");
            editor.apply();
            handler.sendEmptyMessage(90002);
        }
        return false;
    }

    // The stored value decrypts to the android id followed by the purchase time
    public final boolean hasValidPurchase() {
        // Only the ANDROID_ID prefix is compared; the purchase-time suffix is not checked. Any
        // exception, from a collected activity, a short package name, bad Base64 or a failed
        // decryption, leaves result false.
        String stored = prefs.getString("billing_order_id", null);
        if (stored == null) {
            return false;
        }
        boolean result = false;
        Activity activity = activityRef.get();
        try {
            String secret = activity.getPackageName().substring(0, 16);
            String decrypted = new String(crypt(Cipher.DECRYPT_MODE, secret, Base64.decode(stored, Base64.DEFAULT)));
            String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            result = decrypted.startsWith(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds billingClient with purchaseListener for purchase updates and an AppCallbacks value as
     * the pending-purchase parameters, choosing ExtendedBillingClient when the builder's
     * useExtendedClient returns true. A collected activity makes it throw IllegalArgumentException
     * before any client is built.
     */
    public final void initBillingClient() {
        AppCallbacks pending = new AppCallbacks((byte) 0, 13);
        Context context = activityRef.get();
        BillingClientBuilder builder = new BillingClientBuilder(context);
        builder.listener = purchaseListener;
        builder.pendingParams = pending;
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (builder.listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if (builder.pendingParams == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        PlayBillingClient client;
        if (builder.listener != null) {
            AppCallbacks params = (AppCallbacks) builder.pendingParams;
            PurchaseHandler listener = (PurchaseHandler) builder.listener;
            client = builder.useExtendedClient()
                    ? new ExtendedBillingClient(params, context, listener, builder)
                    : new PlayBillingClient(params, context, listener, builder);
        } else {
            AppCallbacks params = (AppCallbacks) builder.pendingParams;
            client = builder.useExtendedClient()
                    ? new ExtendedBillingClient(params, context, builder)
                    : new PlayBillingClient(params, context, builder);
        }
        billingClient = client;
    }

    /**
     * Maps a response code to a string resource and shows it as a long toast; 0 and 1 return
     * without a toast. -2 and 3 share one message, -1 and 2 another, 7 has its own, and anything
     * else, such as the 4 sent when the flow cannot start, gets the default.
     */
    public final void showResultToast(int responseCode) {
        int id;
        switch (responseCode) {
            case -2:
            case 3:
                id = 2131820724;
                break;
            case -1:
            case 2:
                id = 2131820725;
                break;
            case 0:
            case 1:
                return;
            case 7:
                id = 2131820723;
                break;
            default:
                id = 2131820726;
                break;
        }
        Context target = activityRef.get();
        Toast.makeText(target, id, Toast.LENGTH_LONG).show();
    }
}
