/*
 * Supplies the fixed client ID and the shared OneDriveManager scope list that the MSA-based
 * OneDrive sign-in asks subclasses for.
 */
package app.cloud;

import com.onedrive.sdk.authentication.MSAAuthenticator;

public final class OneDriveAuthenticator extends MSAAuthenticator {
    public OneDriveAuthenticator() {
    }

    @Override
    public final String getClientId() {
        return "YOUR_ONEDRIVE_CLIENT_ID";
    }

    @Override
    public final String[] getScopes() {
        return OneDriveManager.scopes;
    }
}
