/*
 * Sets the unzip worker's cancelled flag, which DropboxEntryHandler.extract checks after each
 * buffer to stop copying and abort the upload.
 */
package app.callback;

import app.box.FileUnzipper;

/**
 * Run when a cloud client the unzip worker holds is taken away: the worker stops.
 */
public final class ClientCallback implements Runnable {

    public final FileUnzipper target;
    public final int kind;

    public ClientCallback(FileUnzipper target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        target.cancelled = true;
    }
}
