/*
 * Handles list item clicks for several sources, chosen by kind. An anchored drop-down navigates
 * its host activity to the chosen place and relabels its button. A search suggestion list fills
 * the query, and a floating menu forwards the click to its listener. Any other kind opens dialog
 * 102 on a bookmark list for the clicked row. The popup branches dismiss their popup after acting,
 * and the kind must match the target type for the casts to succeed.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.innocomm.widget.FabMenu;

import java.util.ArrayList;
import java.util.HashMap;

import app.box.AnchoredListPopup;
import net.pelneza.filemanagerex.NavLocation;
import app.box.DropDownButton;

import net.pelneza.filemanagerex.MainActivity;
import net.pelneza.filemanagerex.MainTvActivity;
import net.pelneza.filemanagerex.SearchDropdownPopup;
import net.pelneza.filemanagerex.bookmark.BookmarkListActivity;

public final class ItemClickDispatcher implements AdapterView.OnItemClickListener
{

    public final int kind;
    public final Object target;

    public ItemClickDispatcher(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        switch (kind) {
            case 2: {
                AnchoredListPopup popup = (AnchoredListPopup) target;
                DropDownButton anchor = popup.anchor;
                // The anchor's index picks the host: 0 is MainActivity with its dropdownItems,
                // anything else is MainTvActivity with its quickAccessItems.
                switch (anchor.index) {
                    case 0: {
                        MainActivity a = (MainActivity) anchor.hostActivity;
                        ArrayList list = a.dropdownItems;
                        // Positions past the end of the host list skip navigation.
                        if (position < list.size()) {
                            HashMap map = (HashMap) list.get(position);
                            int type = (Integer) map.get("type");
                            String[] ids = (String[]) map.get("id_array");
                            // Entries without id_array navigate by a single path. Entries that
                            // have one pass path_array and the ids together. Both calls pass true.
                            if (ids == null) {
                                a.navigateTo(new NavLocation(type, (String) map.get("path")), true);
                            } else {
                                a.navigateTo(new NavLocation(type, (String[]) map.get("path_array"), ids), true);
                            }
                        }
                        break;
                    }
                    default: {
                        MainTvActivity a = (MainTvActivity) anchor.hostActivity;
                        ArrayList list = a.quickAccessItems;
                        if (position < list.size()) {
                            HashMap map = (HashMap) list.get(position);
                            int type = (Integer) map.get("type");
                            String[] ids = (String[]) map.get("id_array");
                            if (ids == null) {
                                a.navigateTo(new NavLocation(type, (String) map.get("path")), true);
                            } else {
                                a.navigateTo(new NavLocation(type, (String[]) map.get("path_array"), ids), true);
                            }
                        }
                        break;
                    }
                }
                ((ListPopupWindow) popup).dismiss();
                // Runs for every position and reads the label from the button's adapter, not from
                // the host list.
                anchor.setText((String) ((HashMap) anchor.adapter.getItem(position)).get("text"));
                break;
            }
            case 1: {
                SearchDropdownPopup popup = (SearchDropdownPopup) target;
                // The clicked entry in popup.items becomes the query text, and then the popup
                // window is closed if one exists.
                popup.setQuery((CharSequence) popup.items.get(position), false);
                ListPopupWindow lpw = popup.popupWindow;
                if (lpw != null) {
                    lpw.dismiss();
                }
                break;
            }
            case 0: {
                FabMenu menu = (FabMenu) target;
                // Only the first listener slot is consulted. The popup is dismissed even when no
                // listener is set.
                AdapterView.OnItemClickListener listener = menu.listeners[0];
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
                ListPopupWindow lpw = menu.popup;
                if (lpw != null) {
                    lpw.dismiss();
                }
                break;
            }
            default: {
                BookmarkListActivity a = (BookmarkListActivity) target;
                // The clicked position is recorded on the activity before dialog 102 is requested.
                a.selectedIndex = position;
                a.showDialog(102);
                break;
            }
        }
    }
}
