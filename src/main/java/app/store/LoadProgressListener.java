/*
 * Links one viewer page's ProgressBar to the image loader's callbacks for that page. The bar
 * becomes visible when loading starts and is removed from the layout on completion, failure or
 * cancel.
 */
package app.store;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.thumbnail.ImagePagerAdapter;

/**
 * Shows a viewer page's progress bar while that page's image loads and hides it when the load
 * ends in any way.
 */
public final class LoadProgressListener implements ImageLoadingListener {
    public final ImagePagerAdapter adapter;
    public final ProgressBar progressBar;
    public final int position;

    public LoadProgressListener(ImagePagerAdapter adapter, ProgressBar progressBar, int position) {
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.position = position;
    }

    @Override
    public final void onLoadingStarted(String uri, View view) {
        // The bar is made visible at each start, so a page that is reloaded after a cancel shows
        // it again.
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadingFailed(String uri, View view, FailReason failReason) {
        // A failure hides the bar just as a success does, so a broken image never leaves it
        // spinning.
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onLoadingComplete(String uri, View view, Bitmap bitmap) {
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onLoadingCancelled(String uri, View view) {
        this.progressBar.setVisibility(View.GONE);
    }
}
