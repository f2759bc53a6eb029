// Stand-in for the OneDrive SDK interface IOneDriveClient, working on a local folder.
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.authentication.IAuthenticator;

public interface IOneDriveClient {
    DriveRequestBuilder getDrive();

    IAuthenticator getAuthenticator();
}
