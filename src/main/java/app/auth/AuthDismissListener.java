/*
 * Cancels the pending HTTP authentication from a dialog button click, with the same steps as the
 * cancel listener. It cancels the handler held in the shared holder, logs, and sends the host
 * result code 2001 with an empty intent.
 */
package app.auth;

import app.store.SharedStateHolder;

import app.files.LocalEntryHandler;
import app.logging.Logger;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.HttpAuthHandler;

/**
 * Proxy {@link DialogInterface.OnClickListener} to manage authentication dismissal.
 */
public final class AuthDismissListener implements DialogInterface.OnClickListener {
    public final LocalEntryHandler host;
    public final SharedStateHolder handlerHolder;

    public AuthDismissListener(LocalEntryHandler host, SharedStateHolder handler) {
        super();
        this.host = host;
        this.handlerHolder = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HttpAuthHandler handler = (HttpAuthHandler) this.handlerHolder.primary;
        // The button index is ignored, so every click cancels the handler and reports to the host.
        handler.cancel();
        Logger.info("Sending intent to cancel authentication activity");
        Intent resultIntent = new Intent();
        this.host.sendResult(2001, resultIntent);
    }

}
