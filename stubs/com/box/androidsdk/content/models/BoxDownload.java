// Stand-in for the Box SDK class BoxDownload, working on a local folder: what a download delivered.
package com.box.androidsdk.content.models;

public class BoxDownload {
    public final String fileName;
    public final long contentLength;

    public BoxDownload(String fileName, long contentLength) {
        this.fileName = fileName;
        this.contentLength = contentLength;
    }
}
