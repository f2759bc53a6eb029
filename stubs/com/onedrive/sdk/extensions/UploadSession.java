// Stand-in for the OneDrive SDK class UploadSession, working on a local folder: an upload of one new file.
package com.onedrive.sdk.extensions;

import java.io.File;
import java.io.InputStream;

public class UploadSession {
    public final OneDriveClient client;
    public final File target;

    public UploadSession(OneDriveClient client, File target) {
        this.client = client;
        this.target = target;
    }

    public <T> ChunkedUploadProvider<T> createUploadProvider(IOneDriveClient client, InputStream in, int streamSize, Class<T> type) {
        // The client argument is ignored here, unlike the SDK, which hands it to the provider.
        return new ChunkedUploadProvider<T>(this, in, streamSize, type);
    }
}
