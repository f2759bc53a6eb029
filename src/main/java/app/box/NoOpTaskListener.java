/*
 * Provides a link resolver that returns the item's stored link and an image-loading listener whose
 * callbacks all do nothing.
 */
package app.box;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class NoOpTaskListener implements LinkResolver, ImageLoadingListener {
    @Override
    public String resolve(FileItem fileItem) {
        // Returns the link field unchanged, which is null for items built without one.
        return fileItem.link;
    }

    @Override
    public void onLoadingFailed(String uri, View view, FailReason result) {
    }

    @Override
    public void onLoadingCancelled(String uri, View view) {
    }

    @Override
    public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
    }

    @Override
    public void onLoadingStarted(String uri, View view) {
    }
}
