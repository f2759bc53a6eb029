// Stand-in for a library-internal type used only by unreached inlined library code (app/store token exchange): where tokens are written.
package auth;

import java.net.MalformedURLException;

public interface TokenCache {
    void update(AuthRequest request, AuthResult result) throws MalformedURLException;
}
