// Stand-in for a library-internal type used only by unreached inlined library code (app/store token exchange): the answer of the token endpoint.
package auth;

public final class AuthResult {
    public String accessToken;
    public String errorCode;
    public String errorDescription;
}
