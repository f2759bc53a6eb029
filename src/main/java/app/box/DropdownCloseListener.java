/*
 * Dismisses the search dropdown's popup window, if one exists, when the SearchView closes;
 * returning false leaves the SearchView's own close handling in place.
 */
package app.box;

import android.widget.ListPopupWindow;
import android.widget.SearchView;

import net.pelneza.filemanagerex.SearchDropdownPopup;

public final class DropdownCloseListener implements SearchView.OnCloseListener {

    public final SearchDropdownPopup popup;

    public DropdownCloseListener(final SearchDropdownPopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onClose() {
        final ListPopupWindow popupWindow = popup.popupWindow;
        if (popupWindow != null) popupWindow.dismiss();
        return false;
    }

}
