// Stand-in for the Box SDK interface ProgressListener, working on a local folder.
package com.box.androidsdk.content.listeners;

public interface ProgressListener {
    void onProgressChanged(long numBytes, long totalBytes);
}
