// Stand-in for a library-internal type used only by unreached inlined library code (app/store): exchanges an authorization code at tokenUrl.
// No token service is part of this build, so the exchange fails with an IOException.
package oauth;

import java.io.IOException;

import auth.AuthException;
import auth.AuthRequest;
import auth.AuthResult;
import requests.RequestHandler;

public final class TokenExchange {
    public boolean enabled;
    public String extra;
    public AuthRequest request;
    public RequestHandler handler;
    public String tokenUrl;

    public AuthResult exchange(String code) throws IOException, AuthException {
        throw new IOException("No token service for " + tokenUrl);
    }
}
