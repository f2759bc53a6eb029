/*
 * Routes a View click to one of several behaviours chosen by the kind passed with the target.
 * Kinds 0 to 3 each cast the target to a fixed type, and any other kind treats it as a drop-down
 * button. A click can open a drop-down list, reload search history from SQLite before posting a
 * delayed follow-up task, forward to a Preference, send the message bound to the pressed button,
 * or forward to a floating menu and open its popup. The kind must match the target's real type, or
 * the cast throws ClassCastException.
 */
package app.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.view.View;
import android.widget.ListPopupWindow;

import androidx.preference.Preference;

import com.innocomm.widget.FabMenu;

import java.util.ArrayList;

import app.box.AnchoredListPopup;
import app.box.DropDownButton;
import app.drive.DispatchTask;
import app.handler.ButtonMessages;
import app.search.SearchCallback;

import net.pelneza.filemanagerex.MainActivity;
import net.pelneza.filemanagerex.MainTvActivity;
import net.pelneza.filemanagerex.SearchDropdownPopup;

public final class ClickDispatcher implements View.OnClickListener
{

    /**
     * Selects the branch in onClick and is fixed at construction, so one instance always reacts
     * the same way.
     */
    public final int kind;
    /**
     * Held as Object and cast per kind, so one class serves unrelated click sources.
     */
    public final Object target;

    public ClickDispatcher(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v)
    {
        switch (kind) {
            default: {
                // A fresh AnchoredListPopup is built on every click and stored on the button,
                // replacing any earlier one. It gets the button's adapter before show() so the
                // list has rows.
                DropDownButton btn = (DropDownButton) target;
                btn.popup = new AnchoredListPopup(btn, btn.activity);
                ((ListPopupWindow) btn.popup).setAdapter(btn.adapter);
                btn.popup.show();
                break;
            }
            case 3: {
                SearchDropdownPopup popup = (SearchDropdownPopup) target;
                SearchCallback callback = popup.callback;
                if (callback != null) {
                    // The callback's own kind picks the activity: 9 means MainActivity, anything
                    // else MainTvActivity. Both branches run the same query but fill different
                    // list fields.
                    int kind = callback.kind;
                    Object obj = callback.target;
                    // Reload the search history, newest first
                    switch (kind) {
                        default: {
                            MainTvActivity a = (MainTvActivity) obj;
                            SQLiteDatabase db = a.historyDb.getWritableDatabase();
                            Cursor cursor = db.query("history", new String[]{"string"}, null, null, null, null, "time DESC");
                            ArrayList items = a.searchHistory;
                            // Clearing first means the list holds only the current table rows,
                            // with nothing carried over from an earlier load; each row's single
                            // column becomes one entry.
                            items.clear();
                            if (cursor.moveToFirst()) {
                                do {
                                    items.add(cursor.getString(0));
                                } while (cursor.moveToNext());
                            }
                            // Cursor and database are closed every time, so the next click opens
                            // them again.
                            cursor.close();
                            db.close();
                            break;
                        }
                        case 9: {
                            MainActivity a = (MainActivity) obj;
                            SQLiteDatabase db = a.searchHistoryHelper.getWritableDatabase();
                            Cursor cursor = db.query("history", new String[]{"string"}, null, null, null, null, "time DESC");
                            ArrayList items = a.searchSuggestions;
                            items.clear();
                            if (cursor.moveToFirst()) {
                                do {
                                    items.add(cursor.getString(0));
                                } while (cursor.moveToNext());
                            }
                            cursor.close();
                            db.close();
                            break;
                        }
                    }
                }
                // Runs whether or not a callback was set. The DispatchTask with kind 26 runs 100
                // ms later on the popup's handler, after the list above has been refilled.
                popup.handler.postDelayed(new DispatchTask(this, 26), 100);
                break;
            }
            case 2: {
                Preference pref = (Preference) target;
                pref.performClick(v);
                break;
            }
            case 1: {
                ButtonMessages msgs = (ButtonMessages) target;
                Message dispatch = null;
                Message msg;
                // Only the first button whose view matches and whose message is set is used.
                // Message.obtain copies it because a sent Message is recycled after delivery, and
                // the stored original must stay usable for the next click.
                if (v == msgs.firstButton && (msg = msgs.firstMessage) != null) {
                    dispatch = Message.obtain(msg);
                } else if (v == msgs.secondButton && (msg = msgs.secondMessage) != null) {
                    dispatch = Message.obtain(msg);
                } else if (v == msgs.thirdButton && (msg = msgs.thirdMessage) != null) {
                    dispatch = Message.obtain(msg);
                }
                if (dispatch != null) {
                    dispatch.sendToTarget();
                }
                // Sent after any button message, even when no button matched: what is 1 and obj is
                // the holder's what value.
                msgs.handler.obtainMessage(1, msgs.what).sendToTarget();
                break;
            }
            case 0: {
                final FabMenu menu = (FabMenu) target;
                final View.OnClickListener listener = menu.clickListener;
                if (listener != null) {
                    // The menu's own listener runs before the popup opens; either one may be
                    // absent and is then skipped.
                    listener.onClick(v);
                }
                final FabMenuPopup popup = menu.popup;
                if (popup != null) {
                    popup.show();
                }
                break;
            }
        }
    }
}
