// Stand-in for the OneDrive SDK interface IClientConfig, working on a local folder.
package com.onedrive.sdk.core;

import com.onedrive.sdk.authentication.IAuthenticator;

public interface IClientConfig {
    IAuthenticator getAuthenticator();
}
