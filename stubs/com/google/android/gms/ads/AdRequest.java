// Stand-in for the Google Mobile Ads SDK's AdRequest and its Builder: an empty request object.
package com.google.android.gms.ads;

public final class AdRequest {
    AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
