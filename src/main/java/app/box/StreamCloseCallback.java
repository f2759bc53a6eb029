/*
 * Upload progress listener that either reports the bytes sent or closes the upload stream once its
 * owner's work is cancelled. Kind 0 expects a BoxStorageProvider owner and posts progress as
 * update 4. Any other kind expects a BoxOneDriveEntryHandler and only closes the stream on cancel.
 */
package app.box;

import transfer.BoxProgressListener;

import java.io.IOException;
import java.io.InputStream;

public final class StreamCloseCallback extends BoxProgressListener {

	public final InputStream stream;
	public final Object owner;
	public final int kind;

	public StreamCloseCallback(Object owner, long size, InputStream stream, int kind) {

		this.kind = kind;
		this.owner = owner;
		this.stream = stream;
	}

	@Override
	public final void onProgress(long sum) {

		switch (kind) {

			case 0: {

				final FileCopier session = ((BoxStorageProvider)this.owner).session;

				if (session.cancelled) {

					try {
						// Errors while closing are ignored.
						stream.close();
					} catch (IOException ex) {
						// ignore
					}

				} else {

					session.postUpdate(4, 0, sum);
				}

				break;
			}

			default: {

				// For any kind other than 0, the stream is closed when the unzip is cancelled.
				if (((BoxOneDriveEntryHandler)this.owner).provider.cancelled) {

					try {
						stream.close();
					} catch (IOException ex) {
						// ignore
					}
				}

				break;
			}
		}
	}
}
