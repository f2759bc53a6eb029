/*
 * Narrows Box's two-value progress callback to one value: subclasses receive only the bytes sent,
 * never the total.
 */
package transfer;

import com.box.androidsdk.content.listeners.ProgressListener;

/**
 * Progress hook handed to a Box upload: each progress report passes on the bytes sent so far.
 */
public abstract class BoxProgressListener implements ProgressListener {

    public abstract void onProgress(long sum);

    @Override
    public void onProgressChanged(long numBytes, long totalBytes) {
        onProgress(numBytes);
    }
}
