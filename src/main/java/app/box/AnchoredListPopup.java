/*
 * A modal dropdown list popup anchored to a DropDownButton. The constructor fixes the anchor,
 * modal mode, prompt position and click routing through ItemClickDispatcher. Each show() then
 * recomputes the width from the anchor's screen position and measured width, and shifts the list
 * left by the background padding before displaying it.
 */
package app.box;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ListPopupWindow;

import net.pelneza.filemanagerex.Utils;
import app.ui.ItemClickDispatcher;

// ────────────────────────────────────────────────────────────────────────────────
// ListPopupWindow with a few defaults baked in (anchor, modal,
//    prompt position, item click listener).
// ────────────────────────────────────────────────────────────────────────────────

public final class AnchoredListPopup extends ListPopupWindow {
    public final DropDownButton anchor;

    public AnchoredListPopup(DropDownButton anchor, Activity host) {
        super(host);
        this.anchor = anchor;
        setAnchorView(anchor);
        setModal(true);
        setPromptPosition(POSITION_PROMPT_ABOVE);
        setOnItemClickListener(new ItemClickDispatcher(this, 2));
    }

    @Override
    public final void show() {
        int[] loc=new int[2];
        anchor.getLocationOnScreen(loc);
        // Width is capped by the screen space left after mirroring the anchor's left margin, but
        // never narrower than the anchor minus its right padding. For example, x=100, screen 1080,
        // measured 1200, width 400, padding 20 gives max(min(880,1200),380)=880.
        int contentWidth=Math.max(
                Math.min(Utils.screenWidth-loc[0]*2,anchor.measuredWidth),
                anchor.getWidth()-anchor.getPaddingRight());
        setContentWidth(contentWidth);

        Drawable bg=getBackground();
        if(bg!=null){
            bg.getPadding(anchor.paddingRect);
            // getPadding fills paddingRect, and the negative offset pulls the drawable's left
            // padding back so the list content starts at the anchor's edge.
            setHorizontalOffset(-anchor.paddingRect.left);
        }
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        super.show();
    }
}
