// Stand-in for a library-internal type used only by unreached inlined library code (app/auth): a sign-in failure.
package app.errors;

public class AuthException extends RuntimeException {
    public AuthException(String message) {
        super(message);
    }
}
