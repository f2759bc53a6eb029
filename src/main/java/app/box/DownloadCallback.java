/*
 * Receives the downloaded Box stream and writes it to the given provider. The result goes back
 * through the owner's state field, and a stream that arrives after state is reset to 0 is ignored.
 */
package app.box;

import ralvorio.StreamConsumer;
import app.files.StorageProvider;

import java.io.InputStream;

public final class DownloadCallback implements StreamConsumer {

	public final Object target;
	public final StorageProvider source;
	public final BoxStorageProvider owner;
	public final String path;
	public final long size;

	public DownloadCallback(BoxStorageProvider owner, StorageProvider source, Object target, String path, long size) {

		this.owner = owner;
		this.source = source;
		this.target = target;
		this.path = path;
		this.size = size;
	}

	@Override
	public final void accept(InputStream stream) {

		if (owner.state != 0) {

			// -4 keeps transfer polling, with no timeout, until write returns.
			owner.state = -4;
			owner.state = source.write(target, path, size, stream);
		}
	}
}
