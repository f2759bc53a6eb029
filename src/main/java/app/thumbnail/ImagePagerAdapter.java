/*
 * Backs the image viewer's ViewPager with one zoomable page per entry in the activity's items.
 * Each inflated view is itself the page object. instantiateItem starts an asynchronous load
 * through the activity's ImageLoader, using a URI built from loadMode, and destroyItem cancels
 * that load before removing the view. Whenever the pager reports a primary page, the activity is
 * asked to load EXIF info for that position.
 */
package app.thumbnail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.innocomm.widget.ImageViewTouch;

import java.lang.ref.WeakReference;
import java.util.Map;

import net.pelneza.filemanagerex.R;
import net.pelneza.filemanagerex.image.ImageViewerActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import app.cloud.ImageViewTarget;
import app.store.LoadProgressListener;

import androidx.viewpager.widget.PagerAdapter;

public final class ImagePagerAdapter extends PagerAdapter {
    public final ImageViewerActivity activity;
    public final LayoutInflater inflater;

    public ImagePagerAdapter(ImageViewerActivity imageViewerActivity) {
        this.activity = imageViewerActivity;
        this.inflater = imageViewerActivity.getLayoutInflater();
    }

    @Override
    public final void destroyItem(ViewPager viewPager, Object obj) {
        View view = (View) obj;
        ImageViewTouch imageViewTouch = (ImageViewTouch) view.findViewById(R.id.image);
        // Drop the load registered for this view.
        ImageViewTarget target = new ImageViewTarget(imageViewTouch);
        this.activity.imageLoader.cancelDisplayTask(target);
        viewPager.removeView(view);
    }

    @Override
    public final int getCount() {
        return this.activity.items.size();
    }

    @Override
    public final Object instantiateItem(ViewPager viewPager, final int i) {
        View inflate = this.inflater.inflate(R.layout.image_item, viewPager, false);
        ImageViewTouch imageViewTouch = (ImageViewTouch) inflate.findViewById(R.id.image);
        ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.progressBar);
        imageViewTouch.setFitToScreen(true);
        imageViewTouch.setMinZoom(1.0f);
        ImageViewerActivity imageViewerActivity = this.activity;
        ImageItem imageItem = (ImageItem) imageViewerActivity.items.get(i);
        // The tap listener is a BillingBridge holding this page's position as index and this
        // adapter as value.
        imageViewTouch.setTapListener(new BillingBridge(i, 0, this));
        ImageLoader imageLoader = imageViewerActivity.imageLoader;
        // Drop any earlier load registered for this view.
        ImageViewTarget target = new ImageViewTarget(imageViewTouch);
        imageLoader.cancelDisplayTask(target);
        int loadMode = imageViewerActivity.loadMode;
        // Schemes by load mode: 2 box, 3 dropbox, 4 gdrive, 5 odrive, anything else file. Dropbox
        // and local files use the path, the others the id.
        String str = loadMode != 2 ? loadMode != 3 ? loadMode != 4 ? loadMode != 5 ? "file://" + imageItem.path : "odrive://" + imageItem.id : "gdrive://" + imageItem.id : "dropbox://" + imageItem.path : "box://" + imageItem.id;
        // Display options come from the activity, so every page shares them; the listener gets
        // this page's own progress bar and position.
        imageLoader.displayImage(str, target, imageViewerActivity.displayOptions, new LoadProgressListener(this, progressBar, i));
        viewPager.addView(inflate, 0);
        return inflate;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        // equals is not overridden by View here, so a page matches only the exact view
        // instantiateItem returned.
        return view.equals(obj);
    }

    @Override
    public final void setPrimaryItem(int i, Object obj) {
        ImageViewerActivity.loadExifInfo(this.activity, i);
    }
}
