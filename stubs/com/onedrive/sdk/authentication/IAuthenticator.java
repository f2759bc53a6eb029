// Stand-in for the OneDrive SDK interface IAuthenticator, working on a local folder: sign-in is not rebuilt.
package com.onedrive.sdk.authentication;

import com.onedrive.sdk.concurrency.ICallback;

public interface IAuthenticator {
    /** Signs in at once; returns the account name. */
    String login();

    void logout(ICallback<Void> callback);
}
