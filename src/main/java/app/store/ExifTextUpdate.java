/*
 * Carries loaded EXIF text from an ExifLoadThread to the main thread, where run hands it to the
 * thread's activity for display.
 */
package app.store;

import app.thumbnail.ExifLoadThread;

/**
 * Posted to the UI thread by an ExifLoadThread to show the EXIF text it loaded in the viewer's
 * panel.
 */
public final class ExifTextUpdate implements Runnable {
    public final ExifLoadThread thread;
    public final String text;

    public ExifTextUpdate(ExifLoadThread thread, String text) {
        this.thread = thread;
        this.text = text;
    }

    @Override
    public final void run() {
        this.thread.activity.showExifText(this.text);
    }
}
