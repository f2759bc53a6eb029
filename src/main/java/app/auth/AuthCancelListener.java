/*
 * Cancels a pending HTTP authentication when its dialog is cancelled. The HttpAuthHandler is read
 * from the shared holder's primary field at cancel time, not at construction. The host is then
 * sent result code 2001 with an empty intent.
 */
package app.auth;

import app.store.SharedStateHolder;

import app.files.LocalEntryHandler;
import app.logging.Logger;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.HttpAuthHandler;

/**
 * Proxy {@link DialogInterface.OnCancelListener} to manage authentication cancellation.
 */
public final class AuthCancelListener implements DialogInterface.OnCancelListener {

    public final LocalEntryHandler host;
    public final SharedStateHolder handlerHolder;

    public AuthCancelListener(LocalEntryHandler host, SharedStateHolder handler) {
        super();
        this.host = host;
        this.handlerHolder = handler;
    }

    @Override
    public final void onCancel(DialogInterface di) {
        // The holder must hold an HttpAuthHandler by now, otherwise this cast throws.
        HttpAuthHandler handler = (HttpAuthHandler) this.handlerHolder.primary;
        handler.cancel();
        Logger.info("Sending intent to cancel authentication activity");
        Intent resultIntent = new Intent();
        this.host.sendResult(2001, resultIntent);
    }

}
