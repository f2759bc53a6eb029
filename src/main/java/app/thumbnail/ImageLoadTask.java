/*
 * Works on fields shared with ImageViewerActivity: the filtering mode writes items, loadMode and
 * currentIndex, and the pager mode reads them when it builds a new ImagePagerAdapter. The source
 * list is the static Utils.imageList, and mode 0 hands over to the pager through the activity's
 * handler, not by a direct call.
 */
package app.thumbnail;

import java.util.ArrayList;
import java.util.List;

import app.box.FileItem;

import net.pelneza.filemanagerex.Utils;
import net.pelneza.filemanagerex.image.ImageViewerActivity;

/**
 * Mode 0 rebuilds the viewer's item list and posts the pager task; any other mode shows the
 * pager.
 */
public final class ImageLoadTask implements Runnable {
    public final int mode;
    public final ImageViewerActivity activity;

    public ImageLoadTask(ImageViewerActivity imageViewerActivity, int i) {
        this.mode = i;
        this.activity = imageViewerActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                ImageViewerActivity imageViewerActivity = this.activity;
                ArrayList arrayList = imageViewerActivity.items;
                int i = imageViewerActivity.currentIndex;
                List list = Utils.imageList;
                if (list != null && !list.isEmpty()) {
                    // The first entry's type sets the load mode for every item in the viewer.
                    imageViewerActivity.loadMode = ((FileItem) list.get(0)).type;
                    arrayList.clear();
                    boolean hasRequested = imageViewerActivity.requestedIndex >= 0;
                    for (int index = 0; index < list.size(); index++) {
                        FileItem fileItem = (FileItem) list.get(index);
                        String str = fileItem.mimeType;
                        // Non-image entries are dropped, except the one at requestedIndex, which
                        // is kept whatever its MIME type.
                        if (str.startsWith("image") || imageViewerActivity.requestedIndex == index) {
                            ImageItem imageItem = new ImageItem();
                            imageItem.position = index;
                            String str2 = fileItem.path;
                            imageItem.path = str2;
                            imageItem.mimeType = str;
                            imageItem.id = fileItem.id;
                            arrayList.add(imageItem);
                        }
                        // Maps the requested source index to its place in the filtered list: with
                        // source [image, text, image] and requestedIndex 2, items hold sources 0
                        // and 2, and i becomes 1.
                        if (hasRequested && imageViewerActivity.requestedIndex == index) {
                            i = arrayList.size() - 1;
                        }
                    }
                }
                // An index outside the list falls back to 0, and so does any index when items is
                // empty. With a null or empty imageList, items stay unchanged and only this clamp
                // applies.
                if (i < 0 || i >= arrayList.size()) {
                    i = 0;
                }
                imageViewerActivity.currentIndex = i;
                imageViewerActivity.handler.post(imageViewerActivity.showPagerTask);
                return;
            default:
                ImageViewerActivity imageViewerActivity2 = this.activity;
                // The progress bar is hidden and the pager shown, then a fresh adapter over the
                // rebuilt items opens at currentIndex.
                imageViewerActivity2.progressBar.setVisibility(4);
                imageViewerActivity2.viewPager.setVisibility(0);
                imageViewerActivity2.viewPager.setAdapter(new ImagePagerAdapter(imageViewerActivity2));
                imageViewerActivity2.viewPager.setCurrentItem(imageViewerActivity2.currentIndex);
                return;
        }
    }
}
