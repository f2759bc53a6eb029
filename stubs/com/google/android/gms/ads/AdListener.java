// Stand-in for the Google Mobile Ads SDK's AdListener: the callbacks the app's banner listener
// overrides. No ad service is reached.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
