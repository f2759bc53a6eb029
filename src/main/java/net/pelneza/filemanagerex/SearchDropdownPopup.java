/*
 * A SearchView that shows its results in a ListPopupWindow anchored below it. The caller fills
 * items and adapter, then calls updatePopup to show, refresh or dismiss the list. Search clicks,
 * closing and list item clicks go to dispatcher objects that hold this view.
 */
package net.pelneza.filemanagerex;

import app.search.SearchCallback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.SearchView;

import app.ui.ClickDispatcher;
import app.ui.ItemClickDispatcher;

import java.util.List;

import app.box.DropdownCloseListener;

public class SearchDropdownPopup extends SearchView {
    /**
     * Bound to the looper of the thread that builds the view.
     */
    public final Handler handler = new Handler(Looper.myLooper());
    public final Context context;
    public ArrayAdapter adapter;
    public List items;

    public SearchCallback callback = null;
    public ListPopupWindow popupWindow;

    public SearchDropdownPopup(Context context) {
        super(context);
        this.context = context;
        setOnSearchClickListener(new ClickDispatcher(this, 3));
        setOnCloseListener(new DropdownCloseListener(this));
    }

    // Hides the suggestion list when there are no items, otherwise creates or refreshes it and shows it.
    public final void updatePopup() {
        // Nothing happens until both items and adapter have been set.
        if (this.items == null || this.adapter == null) {
            return;
        }
        if (this.items.size() == 0) {
            ListPopupWindow popupWindow = this.popupWindow;
            if (popupWindow != null) {
                popupWindow.dismiss();
                return;
            }
            return;
        }
        if (this.popupWindow != null) {
            // An existing popup keeps its adapter, so only a data refresh is needed before show.
            this.adapter.notifyDataSetChanged();
        } else {
            this.popupWindow = new ListPopupWindow(this.context);
            this.popupWindow.setAnchorView(this);
            this.popupWindow.setOnItemClickListener(new ItemClickDispatcher(this, 1));
            this.popupWindow.setAdapter(this.adapter);
            // The popup matches the view's inner width, so a width of 600 with 16 padding on each
            // side gives 568.
            this.popupWindow.setWidth((getWidth() - getPaddingLeft()) - getPaddingRight());
        }
        this.popupWindow.show();
    }
}
