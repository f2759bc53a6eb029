/*
 * Submits the typed username and password to the HttpAuthHandler stored in the shared holder when
 * a dialog button is clicked. Both fields are read at click time, so the latest text is sent.
 */
package app.auth;

import app.store.SharedStateHolder;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

/**
 * Proxy {@link DialogInterface.OnClickListener} to manage authentication credentials.
 */
public final class AuthCredentialsListener implements DialogInterface.OnClickListener {

    public final SharedStateHolder handlerHolder;
    public final EditText usernameField;
    public final EditText passwordField;

    public AuthCredentialsListener(SharedStateHolder cb, EditText username, EditText password) {
        super();
        this.handlerHolder = cb;
        this.usernameField = username;
        this.passwordField = password;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HttpAuthHandler handler = (HttpAuthHandler) this.handlerHolder.primary;
        // The button index is ignored, so any click on this listener proceeds with the
        // credentials.
        handler.proceed(this.usernameField.getText().toString(),
                this.passwordField.getText().toString());
    }

}
