// Stand-in for a library-internal type used only by unreached inlined library code (app/store token exchange): a sign-in failure with its error code.
package auth;

public class AuthException extends Exception {
    public final AuthError code;

    public AuthException(AuthError code, String message) {
        super(message);
        this.code = code;
    }

    public AuthException(AuthError code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
