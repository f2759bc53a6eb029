/*
 * Shows the visible items of an Android Menu as plain TextView rows. The items list is rebuilt
 * from the menu in the constructor and on every notifyDataSetChanged, so visibility changes made
 * to the menu appear only after that call. Item ids come from the menu items, and a disabled menu
 * item gives a disabled row.
 */
package app.box;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The TV floating menu's rows: the visible items of the activity's options menu, collected again
 * on every notifyDataSetChanged.
 */
public final class FabMenuAdapter extends BaseAdapter {
    public final Activity activity;
    public final Menu menu;
    public final ArrayList items = new ArrayList();

    public FabMenuAdapter(Activity activity, Menu menu) {
        this.activity = activity;
        this.menu = menu;
        collectItems();
    }

    public void collectItems() {
        items.clear();
        // A null menu leaves the list empty, so the adapter shows no rows.
        if (menu == null) return;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) items.add(item);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Items are collected before the super call, so the list view reads the new count when it
        // refreshes.
        collectItems();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((MenuItem) items.get(position)).getItemId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        // Padding of 12 dp converted to pixels: at density 2.0 that is 24 px on every side.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        MenuItem item = (MenuItem) items.get(position);
        row.setText(item.getTitle());
        row.setEnabled(item.isEnabled());
        return row;
    }
}
