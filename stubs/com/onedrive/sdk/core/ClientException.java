// Stand-in for the OneDrive SDK class ClientException, working on a local folder.
package com.onedrive.sdk.core;

public class ClientException extends RuntimeException {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
