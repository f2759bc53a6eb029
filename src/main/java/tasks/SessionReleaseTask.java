/*
 * Sets the aborted flag on the scanner it was built with; the kind value is stored but run never
 * reads it.
 */
package tasks;

import ralvorio.CloudScanner;

/**
 * Run when the Dropbox client that a folder scan holds is taken away: the scan stops.
 */
public final class SessionReleaseTask implements Runnable {

    public final CloudScanner target;
    public final int kind;

    public SessionReleaseTask(CloudScanner target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        target.aborted = true;
    }
}
