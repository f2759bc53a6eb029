/*
 * Reacts to ad events for one of two host screens, picked by mode: 0 means the host is a
 * MainActivity, any other value a MainTvActivity, and the cast in each branch throws if the host
 * does not match. On load it sets adLoaded on the host and shows adContainer in place of the
 * banner view.
 */
package app.box;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;

import net.pelneza.filemanagerex.MainActivity;
import net.pelneza.filemanagerex.MainTvActivity;

public final class AdStateListener extends AdListener {

    public final int mode;
    public final Activity activity;

    public AdStateListener(Activity host, int delegate) {
        mode = delegate;
        activity = host;
    }

    @Override
    public void onAdClicked() {
        switch (mode) {
            case 0:
                super.onAdClosed();
                break;
            default:
                super.onAdClosed();
                break;
        }
    }

    @Override
    public void onAdLoaded() {
        switch (mode) {
            case 0:
                super.onAdLoaded();
                MainActivity target = (MainActivity) activity;
                target.adLoaded = true;
                // Drops any pending adDelayedShow post on the host's uiHandler, since the loaded
                // ad is made visible directly here.
                target.uiHandler.removeCallbacks(target.adDelayedShow);
                target.adContainer.setVisibility(View.VISIBLE);
                target.adBannerLayout.setVisibility(View.GONE);
                break;
            default:
                super.onAdLoaded();
                MainTvActivity target1 = (MainTvActivity) activity;
                target1.adLoaded = true;
                target1.adContainer.setVisibility(View.VISIBLE);
                target1.adBanner.setVisibility(View.GONE);
                break;
        }
    }
}
