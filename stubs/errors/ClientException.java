// Stand-in for a library-internal type used only by unreached inlined library code (app/store id token): a client-side failure with an error code.
package errors;

public class ClientException extends Exception {
    public final String errorCode;

    public ClientException(String message, String errorCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
