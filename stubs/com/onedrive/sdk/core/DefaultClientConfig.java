// Stand-in for the OneDrive SDK class DefaultClientConfig, working on a local folder: sign-in is not
// rebuilt, the personal-account (MSA) authenticator is the one used.
package com.onedrive.sdk.core;

import com.onedrive.sdk.authentication.ADALAuthenticator;
import com.onedrive.sdk.authentication.IAuthenticator;
import com.onedrive.sdk.authentication.MSAAuthenticator;

public class DefaultClientConfig implements IClientConfig {
    public final MSAAuthenticator msa;
    public final ADALAuthenticator adal;

    public DefaultClientConfig(MSAAuthenticator msa, ADALAuthenticator adal) {
        this.msa = msa;
        this.adal = adal;
    }

    public static IClientConfig createWithAuthenticators(MSAAuthenticator msa, ADALAuthenticator adal) {
        return new DefaultClientConfig(msa, adal);
    }

    public IAuthenticator getAuthenticator() {
        // Picks MSA whenever it is set, whereas the SDK wraps both authenticators and lets the
        // user's sign-in choose between them.
        return msa != null ? msa : adal;
    }
}
