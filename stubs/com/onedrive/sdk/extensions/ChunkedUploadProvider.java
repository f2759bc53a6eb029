// Stand-in for the OneDrive SDK class ChunkedUploadProvider, working on a local folder: reads the
// stream chunk by chunk into a temporary file, reporting progress after each chunk, then puts the
// file in place and reports the new item.
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.concurrency.IProgressCallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.options.Option;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

public class ChunkedUploadProvider<T> {
    public final UploadSession session;
    public final InputStream in;
    public final int streamSize;
    public final Class<T> type;

    public ChunkedUploadProvider(UploadSession session, InputStream in, int streamSize, Class<T> type) {
        this.session = session;
        this.in = in;
        this.streamSize = streamSize;
        this.type = type;
    }

    /** configs: chunk size in bytes, then the number of tries (unused here). */
    public void upload(List<Option> options, IProgressCallback<T> callback, int... configs) throws IOException {
        boolean fail = false;
        if (options != null) {
            for (Option o : options) {
                // Only "fail" is honoured, and any other value replaces an existing file, whereas
                // the service can also rename the new item.
                if ("@name.conflictBehavior".equals(o.getName())) fail = "fail".equals(o.getValue());
            }
        }
        File target = session.target;
        if (fail && target.exists() || target.isDirectory()) {
            callback.failure(new ClientException("nameAlreadyExists: " + target.getName(), null));
            return;
        }
        int chunk = configs.length > 0 && configs[0] > 0 ? configs[0] : 5 * 1024 * 1024;
        File tmp = File.createTempFile("upload", ".part");
        try {
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[chunk];
                long sent = 0;
                while (true) {
                    int got = 0, n = 0;
                    while (got < chunk && (n = in.read(buf, got, chunk - got)) > 0) got += n;
                    if (got > 0) {
                        out.write(buf, 0, got);
                        sent += got;
                        callback.progress(sent, streamSize);
                    }
                    if (n < 0 || got == 0) break;
                }
            } finally {
                out.close();
            }
            if (fail && target.exists()) {
                callback.failure(new ClientException("nameAlreadyExists: " + target.getName(), null));
                return;
            }
            Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            tmp.delete();
        }
        callback.success(type.cast(session.client.itemOf(target, false)));
    }
}
