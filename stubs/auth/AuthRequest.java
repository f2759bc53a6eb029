// Stand-in for a library-internal type used only by unreached inlined library code (app/store token exchange): the sign-in request.
package auth;

import java.util.UUID;

public final class AuthRequest {
    public String authority;
    public UUID correlationId;

    public String getLogInfo() {
        return "Request authority:" + authority + " CorrelationId:" + correlationId;
    }
}
