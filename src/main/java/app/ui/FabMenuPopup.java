/*
 * A modal list popup anchored to a floating menu that sizes itself from its rows each time it
 * opens. setAdapter keeps the adapter so show() can measure up to 15 item views and add the
 * background padding. It then caps the width at a sixth of the screen and shifts the popup by the
 * anchor background's height and the popup background's left padding before the platform shows it.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import com.innocomm.widget.FabMenu;

import net.pelneza.filemanagerex.Utils;

public final class FabMenuPopup extends ListPopupWindow
{

    public final FabMenu anchor;
    public ListAdapter adapter;

    public FabMenuPopup(FabMenu anchor, Context context)
    {
        super(context);
        this.anchor = anchor;
        setAnchorView(anchor);
        setModal(true);
        // 0 places any prompt view above the list.
        setPromptPosition(0);
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        super.setAdapter(adapter);
        this.adapter = adapter;
    }

    @Override
    public void show()
    {
        FabMenu anchor = this.anchor;
        Drawable bgDrawable = anchor.getBackground();
        if (bgDrawable != null) {
            Rect bgPadding = bgDrawable.getBounds();
            // The offset is bounds top minus bottom, the negative of the drawable's height: a 48
            // px tall background moves the popup 48 px up.
            setVerticalOffset(bgPadding.top - bgPadding.bottom);
        }

        Drawable bg = getBackground();
        int maxWidth = 0;
        if (this.adapter != null) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, 0);
            ListPopupWindow lastItemView = anchor.popup;
            int startIndex;
            if (lastItemView != null) {
                // The selected position is -1 when nothing is selected, so max clamps it to 0.
                startIndex = Math.max(0, lastItemView.getSelectedItemPosition());
            } else {
                startIndex = 0;
            }
            // Measure a window of up to 15 items around the selection to size the popup
            int itemCount = Math.min(this.adapter.getCount(), startIndex + 15);
            // Moves the start back so that 15 items are measured when the list has that many. With
            // 40 items and selection 30, itemCount is 40 and the start becomes 25; with 5 items
            // the start stays 0 and all 5 are measured.
            startIndex = Math.max(0, startIndex - (15 - (itemCount - startIndex)));
            View v = null;
            int viewType = 0;
            while (startIndex < itemCount) {
                // A view is reused only for an item of the same view type.
                int type = this.adapter.getItemViewType(startIndex);
                if (type != viewType) {
                    viewType = type;
                    v = null;
                }
                v = this.adapter.getView(startIndex, v, null);
                if (v.getLayoutParams() == null) {
                    // Rows without layout params get wrap-content ones, so each is measured at its
                    // natural size.
                    v.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                }
                v.measure(unspecified, unspecified);
                maxWidth = Math.max(maxWidth, v.getMeasuredWidth());
                startIndex++;
            }
            if (bg != null) {
                bg.getPadding(anchor.paddingRect);
                // Padding is added only when the popup has a background; the anchor's paddingRect
                // is reused as scratch space.
                maxWidth += anchor.paddingRect.left + anchor.paddingRect.right;
            }
        }
        // Never wider than Utils.screenWidth / 6.
        setContentWidth(Math.min(maxWidth, Utils.screenWidth / 6));
        if (bg != null) {
            bg.getPadding(anchor.paddingRect);
            // Shifting left by the padding lines the list content, rather than the background
            // edge, up with the anchor.
            setHorizontalOffset(-anchor.paddingRect.left);
        }
        // 2 means no input method is needed, so the popup may cover the area a soft keyboard would
        // use.
        setInputMethodMode(2);
        super.show();
    }
}
