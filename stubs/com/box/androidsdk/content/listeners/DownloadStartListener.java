// Stand-in for the Box SDK interface DownloadStartListener, working on a local folder.
package com.box.androidsdk.content.listeners;

import com.box.androidsdk.content.models.BoxDownload;

public interface DownloadStartListener {
    void onStart(BoxDownload download);
}
