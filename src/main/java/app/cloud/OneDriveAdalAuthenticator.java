/*
 * Supplies the fixed client ID and localhost redirect URL that the ADAL-based OneDrive sign-in
 * asks subclasses for.
 */
package app.cloud;

import com.onedrive.sdk.authentication.ADALAuthenticator;

public final class OneDriveAdalAuthenticator extends ADALAuthenticator {
    public OneDriveAdalAuthenticator() {
    }

    @Override
    public final String getClientId() {
        return "YOUR_ONEDRIVE_CLIENT_ID";
    }

    @Override
    public final String getRedirectUrl() {
        return "https://localhost";
    }
}
