/*
 * Runnable posted back to the main activity that does one small step picked by the action id. It
 * can report an install result with a toast, start a OneDrive login through the UI handler, or, by
 * default, start cache cleanup threads.
 */
package app.box;

import android.widget.Toast;

import app.cloud.OneDriveManager;
import storage.cache.FileDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import net.pelneza.filemanagerex.MainActivity;
import net.pelneza.filemanagerex.R;

public final class MainActivityTask implements Runnable {
	public final MainActivity activity;
	public final int actionTypeId;

	public MainActivityTask(MainActivity source, int actionId) {
		actionTypeId = actionId;
		activity = source;
	}

	@Override
	public final void run() {
		switch (actionTypeId) {
			case 0: {
				final MainActivity activity = this.activity;
				activity.showProgress(0, false);
				// Only the success path rebuilds the entry list after the progress indicator is
				// hidden.
				activity.rebuildEntryList();
				Toast.makeText(activity, R.string.message_install_succeeded, Toast.LENGTH_SHORT).show();
				break;
			}

			case 1: {
				final MainActivity activity = this.activity;
				activity.showProgress(0, false);
				Toast.makeText(activity, R.string.message_install_failed, Toast.LENGTH_SHORT).show();
				break;
			}

			case 2:
				OneDriveManager.login(activity, activity.uiHandler);
				break;

			default:
				// The same one-week value in milliseconds goes to both CacheCleaner threads. The
				// image loader's disk cache is cleaned only when a loader exists, and its cast to
				// FileDiskCache must hold.
				final long expiration = 604800000L; // one week
				(new CacheCleaner(activity.getCacheDir(), expiration, null)).start();
				final ImageLoader loader = activity.imageLoader;
				if (loader != null) {
					(new CacheCleaner(((FileDiskCache) loader.getDiskCache()).cacheDir, expiration, null)).start();
				}
				break;
		}
	}
}
