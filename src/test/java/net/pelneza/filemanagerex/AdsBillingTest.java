/*
 * Robolectric tests that bring up the phone and TV main screens with ads showing, then drive the
 * remove-ads purchase. In the unpaid case the purchase ends without a grant. In the paid case, a
 * purchase placed in PlayBillingClient's static list is picked up and the ad strip goes away.
 * Shared helpers start each UI, pick menu items the way that UI exposes them, and read the billing
 * manager and ad flag from whichever activity class is running. Each test passes its activity
 * class to one of two scenario methods, so both UIs go through identical steps.
 */
package net.pelneza.filemanagerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import app.box.BillingManager;
import billing.PlayBillingClient;
import com.android.billingclient.api.Purchase;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ad strip and the remove-ads purchase, with the billing stand-in unpaid or (the test's call) paid. */
@RunWith(RobolectricTestRunner.class)
public class AdsBillingTest {
    /**
     * The purchase list is static, so without this a paid test would leave its purchase behind and
     * a later unpaid test would find it.
     */
    @After
    public void resetStandIn() {
        PlayBillingClient.purchases.clear();
    }

    /** Starts a UI and checks that the ad strip and the promo row show. */
    private static Activity start(Class<? extends Activity> ui) throws Exception {
        TestApp.storage();
        // visible() attaches the window, which the promo row needs for isShown to return true.
        Activity activity = Robolectric.buildActivity(ui).setup().visible().get();
        TestApp.idle();
        View ads = activity.findViewById(R.id.ad_container);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(TestApp.texts(ads).contains("Ad"));
        ViewGroup promo = ads.findViewById(R.id.promo_container);
        assertTrue(promo.isShown() && promo.getChildCount() > 0);
        return activity;
    }

    /** Picks an item the way each UI offers it: the phone's options menu, the TV's floating menu. */
    private static void pick(Activity activity, int item) throws Exception {
        if (activity instanceof MainTvActivity) {
            MainTvActivity tv = (MainTvActivity) activity;
            tv.fabMenu.performClick();
            // The popup lists the adapter's items, so the position clicked is where the
            // options-menu item sits in menuAdapter.items.
            tv.fabMenu.popup.performItemClick(tv.menuAdapter.items.indexOf(tv.optionsMenu.findItem(item)));
        } else {
            // Rebuilding the menu and idling lets the item's visibility match the current state
            // before it is asserted and clicked.
            activity.invalidateOptionsMenu();
            TestApp.idle();
            assertTrue(((MainActivity) activity).optionsMenu.findItem(item).isVisible());
            shadowOf(activity).clickMenuItem(item);
        }
        TestApp.idle();
    }

    private static BillingManager billing(Activity activity) {
        return activity instanceof MainTvActivity ? ((MainTvActivity) activity).billingManager
                : ((MainActivity) activity).premiumManager;
    }

    private static boolean adsEnabled(Activity activity) {
        return activity instanceof MainTvActivity ? ((MainTvActivity) activity).adsEnabled
                : ((MainActivity) activity).adsEnabled;
    }

    /** Unpaid: the menu item and the About dialog's button launch the purchase; it ends without a grant. */
    private static void unpaid(Class<? extends Activity> ui) throws Exception {
        Activity activity = start(ui);
        assertTrue(billing(activity).ready);
        pick(activity, R.id.menu_remove_ads);
        // The remove-ads item is tried first; then the About dialog offers the same purchase
        // through its button.
        pick(activity, R.id.menu_about);
        Dialog about = ShadowDialog.getLatestDialog();
        for (View v : about.getWindow().getDecorView().getTouchables()) {
            // Buttons are matched by their shown text, so this test clicks nothing if the label
            // differs from "Remove ads".
            if (v instanceof Button && "Remove ads".equals(((Button) v).getText().toString())) {
                v.performClick();
            }
        }
        TestApp.idle();
        // With nothing in the purchase list the flow must end quietly: the dialog closes, no toast
        // appears and the ads stay on.
        assertFalse(about.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(adsEnabled(activity));
        assertFalse(billing(activity).hasValidPurchase());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_container).getVisibility());
    }

    /** Paid by the test's own call: the purchase flow reports the purchase and the ads go off. */
    private static void paid(Class<? extends Activity> ui) throws Exception {
        // a device has an id (Robolectric leaves it unset); the app binds its record of the purchase to it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e11fa3bd00d1e55");
        Activity activity = start(ui);
        // The purchase is added only after start, which has already asserted that the ads show, so
        // it is the remove-ads pick that has to find it.
        PlayBillingClient.purchases.add(new Purchase("{\"productId\":\"ad_free_forever\",\"purchaseState\":0,"
                + "\"purchaseTime\":1700000000000,\"purchaseToken\":\"token\",\"acknowledged\":true}", "signature"));
        pick(activity, R.id.menu_remove_ads);
        // The ad flag, the strip's visibility and the manager's purchase check must all agree once
        // the purchase is seen.
        assertFalse(adsEnabled(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ad_container).getVisibility());
        assertTrue(billing(activity).hasValidPurchase());
    }

    /**
     * Each UI runs the same scenario, so a difference between the phone and TV menus shows up as a
     * failure in just one of the pair.
     */
    @Test
    public void phoneUnpaidKeepsAdsAndOffersThePurchase() throws Exception {
        unpaid(MainActivity.class);
    }

    @Test
    public void tvUnpaidKeepsAdsAndOffersThePurchase() throws Exception {
        unpaid(MainTvActivity.class);
    }

    @Test
    public void phonePaidTurnsAdsOff() throws Exception {
        paid(MainActivity.class);
    }

    @Test
    public void tvPaidTurnsAdsOff() throws Exception {
        paid(MainTvActivity.class);
    }
}
