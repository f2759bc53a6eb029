// Stand-in for Google Play services' GoogleAuthUtil (sign-in service, not rebuilt): getToken
// hands out a local token for the chosen account, with no network; the loopback Drive
// stand-in server accepts it.
package com.google.android.gms.auth;

import android.content.Context;
import android.text.TextUtils;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws java.io.IOException, GoogleAuthException {
        if (TextUtils.isEmpty(accountName)) {
            throw new GoogleAuthException("no account");
        }
        return "local-" + Integer.toHexString((accountName + " " + scope).hashCode());
    }

    /**
     * Does nothing here, since getToken keeps no token to clear.
     */
    public static void clearToken(Context context, String token) {
    }
}
