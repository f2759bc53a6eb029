/*
 * Runs one of several jobs on the main activity, chosen by the action given at construction:
 * clearing caches, starting OneDrive login, or closing the progress view with an install result
 * message.
 */
package app.box;

import android.widget.Toast;

import java.io.File;

import storage.cache.FileDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import net.pelneza.filemanagerex.MainTvActivity;
import net.pelneza.filemanagerex.R;
import app.cloud.OneDriveManager;

public final class MainTvRunnable implements Runnable {
  public final int action;
  public final MainTvActivity activity;

  public MainTvRunnable(MainTvActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void run() {
    switch (this.action) {
    case 0: { // 清理临时缓存
      // 清理应用缓存。
      File dir = activity.getCacheDir();
      // The app cache and, when an image loader exists, its disk cache folder each get their own
      // CacheCleaner thread with the same arguments.
      new CacheCleaner(dir, 604800000L, null).start();
      // 清理图片缓存。
      ImageLoader imageLoader = activity.imageLoader;
      if (imageLoader != null) {
        // This cast requires the image loader's config to be a FileDiskCache.
        FileDiskCache config = (FileDiskCache) imageLoader.getDiskCache();
        new CacheCleaner(config.cacheDir, 604800000L, null).start();
      }
      break;
    }
    case 1: // 登录 OneDrive 服务
      OneDriveManager.login(activity, activity.handler);
      break;
    case 2: {
      // Action 2 hides the progress view, refreshes bookmark entries and reports success; every
      // other action value falls through to the failure message.
      activity.showProgress(0, false);
      activity.addBookmarkEntries();
      Toast.makeText(activity, R.string.message_install_succeeded, Toast.LENGTH_SHORT).show();
      break;
    }
    default: {
      activity.showProgress(0, false);
      Toast.makeText(activity, R.string.message_install_failed, Toast.LENGTH_SHORT).show();
      break;
    }
    }
  }
}
