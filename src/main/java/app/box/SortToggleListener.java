package app.box;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;

import net.pelneza.filemanagerex.MainActivity;
import net.pelneza.filemanagerex.MainTvActivity;

/**
 * Sort-header click handler. index is the clicked column and must be 0..3, because exactly four
 * arrow views are indexed.
 */
public final class SortToggleListener implements View.OnClickListener {
    public final int mode;
    public final Activity activity;

    public final int index;

    public final ImageView[] views;

    public SortToggleListener(Activity activity, int index, ImageView[] views, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.index = index;
        this.views = views;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                MainActivity fileActivity = (MainActivity) activity;
                int[] gridSizes;
                gridSizes = MainActivity.GRID_SIZES;
                fileActivity.getClass();
                // sortMode stores the column index plus one; for example, column 2 is stored as 3.
                int clickedIndex = index;
                // Clicking the active column again flips the sort direction
                if (FileItem.sortMode == clickedIndex + 1) {
                    // sortReversed only alternates between 0 and 1. Choosing a different column
                    // always resets it to 0.
                    FileItem.sortReversed = FileItem.sortReversed != 0 ? 0 : 1;
                } else {
                    FileItem.sortMode = clickedIndex + 1;
                    FileItem.sortReversed = 0;
                }
                ImageView[] viewGroup = views;
                // All four arrows are hidden so that only the clicked column shows one. The array
                // needs at least four entries.
                for (int i = 0; i <= 3; i++) {
                    viewGroup[i].setVisibility(View.INVISIBLE);
                }
                viewGroup[clickedIndex].setVisibility(View.VISIBLE);
                // The image level follows sortReversed, so the icon's drawable can show the
                // direction by level 0 or 1.
                viewGroup[clickedIndex].setImageLevel(FileItem.sortReversed);
                List allItems = fileActivity.displayItems;
                if (allItems != null) {
                    // Sorting uses FileItem's natural ordering and runs after the static sort
                    // settings change. A null list skips both the sort and the adapter refresh.
                    Collections.sort(allItems);
                    fileActivity.fileGridAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            }
            default: {
                MainTvActivity mainActivity = (MainTvActivity) activity;
                int[] emptyIntArray = MainTvActivity.BORDER_TABLE;
                mainActivity.getClass();
                int swappedIndex = index;
                if (FileItem.sortMode == swappedIndex + 1) {
                    FileItem.sortReversed = FileItem.sortReversed != 0 ? 0 : 1;
                } else {
                    FileItem.sortMode = swappedIndex + 1;
                    FileItem.sortReversed = 0;
                }
                ImageView[] viewGroup = views;
                for (int i = 0; i <= 3; i++) {
                    viewGroup[i].setVisibility(View.INVISIBLE);
                }
                viewGroup[swappedIndex].setVisibility(View.VISIBLE);
                viewGroup[swappedIndex].setImageLevel(FileItem.sortReversed);
                // TV variant: sorts visibleItems and refreshes listAdapter; a null list does
                // nothing.
                List rowItems = mainActivity.visibleItems;
                if (rowItems != null) {
                    Collections.sort(rowItems);
                    mainActivity.listAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
