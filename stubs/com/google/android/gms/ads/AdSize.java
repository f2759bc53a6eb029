// Stand-in for the Google Mobile Ads SDK's AdSize: the banner size the app asks for, in dp
// (-1 width = full width).
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * The height is fixed at 50 here, whereas the SDK's smart banner takes an automatic height
     * chosen by screen size.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
