/*
 * Turns Google media upload progress callbacks into byte counts for a subclass's onProgress, based
 * on the total size given at construction.
 */
package app.drive;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;

import java.io.IOException;

public abstract class UploadProgressListener implements MediaHttpUploaderProgressListener {
    public final long totalBytes;

    public UploadProgressListener(long _totalBytes) {
        totalBytes = _totalBytes;
    }

    public abstract void onProgress(long current);

    @Override
    public final void progressChanged(MediaHttpUploader uploader) throws IOException {
        // Only the MEDIA_IN_PROGRESS state is reported. getProgress is a fraction, so 0.25 of
        // 4,000 total bytes gives onProgress(1000).
        if (uploader != null) {
            MediaHttpUploader.UploadState state = uploader.getUploadState();
            if (state == MediaHttpUploader.UploadState.MEDIA_IN_PROGRESS) {
                Double current = uploader.getProgress() * (double) totalBytes;
                onProgress(current.longValue());
            }
        }
    }
}
