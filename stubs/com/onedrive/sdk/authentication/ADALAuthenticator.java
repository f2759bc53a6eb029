// Stand-in for the OneDrive SDK class ADALAuthenticator, working on a local folder: sign-in is not
// rebuilt, it completes at once for the local account; the client id and redirect stay the caller's.
package com.onedrive.sdk.authentication;

import com.onedrive.sdk.concurrency.ICallback;

public abstract class ADALAuthenticator implements IAuthenticator {
    public String account;

    public abstract String getClientId();

    public abstract String getRedirectUrl();

    public String login() {
        account = System.getProperty("user.name");
        return account;
    }

    public void logout(final ICallback<Void> callback) {
        account = null;
        if (callback != null) {
            Thread t = new Thread("OneDrive logout") {
                public void run() {
                    callback.success(null);
                }
            };
            t.setDaemon(true);
            t.start();
        }
    }
}
