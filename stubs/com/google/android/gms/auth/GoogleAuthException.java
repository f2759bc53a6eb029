// Stand-in for Google Play services' GoogleAuthException: the base of the sign-in errors that
// google-api-client-android's GoogleAccountCredential catches.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException() {
    }

    public GoogleAuthException(String message) {
        super(message);
    }
}
