/*
 * Implements both Universal Image Loader listener interfaces with empty bodies, so one instance
 * can be passed wherever either listener is required.
 */
package app.box;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Image-loading listener whose callbacks all do nothing, for callers that need a listener but
 * ignore its events.
 */
public final class NoOpListener implements ImageLoadingListener, ImageLoadingProgressListener {

	/**
	 * The loaded bitmap is neither shown nor kept by this listener.
	 */
	@Override
	public void onLoadingComplete(String info, View context, Bitmap extra) {

	}

	@Override
	public void onLoadingFailed(String error, View view, FailReason extra) {

	}

	@Override
	public void onLoadingStarted(String uri, View view) {

	}

	@Override
	public void onLoadingCancelled(String uri, View view) {

	}

	/**
	 * Progress counts are discarded.
	 */
	@Override
	public void onProgressUpdate(String uri, View view, int current, int total) {
	
	}
}
