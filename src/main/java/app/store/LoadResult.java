package app.store;

import app.thumbnail.ExifLoadThread;

/**
 * Posted to the UI thread by an ExifLoadThread (kind 1) to show the EXIF text it loaded in the
 * viewer's panel.
 */
public final class LoadResult implements Runnable {
    public final ExifLoadThread thread;
    public final String text;
    public final int kind;

    public LoadResult(ExifLoadThread thread, String text, int kind) {
        this.thread = thread;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.thread.activity.showExifText(this.text);
    }
}
