// Stand-in for a library-internal type used only by unreached inlined library code (app/store token exchange): the error codes it raises.
package auth;

public enum AuthError {
    AUTHORIZATION_CODE_NOT_EXCHANGED_FOR_TOKEN,
    AUTH_FAILED,
    DEVELOPER_AUTHORITY_IS_NOT_VALID_URL
}
