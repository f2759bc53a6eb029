/*
 * Handles icon clicks for two different owners, chosen by kind. For kind 2 the owner is a
 * BrowserListAdapter and value is a FileItem whose subfolders are shown, hidden or first loaded.
 * For every other kind the owner is an Activity and value is a package name whose store page is
 * opened.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.box.BrowserListAdapter;
import app.box.FileItem;
import net.pelneza.filemanagerex.MainActivity;

/**
 * Clicks on an icon. Kind 1 (phone) and 3 (TV): a promo tile, which opens the store page of the
 * app package in value. Kind 2: the icon of a folder row in the phone's folder tree, which folds
 * the row's subfolders in or out.
 */
public final class IconClickListener implements View.OnClickListener {

    public final Object owner;
    public final Object value;
    public final int kind;

    public IconClickListener(Object owner, Object value, int kind) {
        this.owner = owner;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2: {
                MainActivity activity = (MainActivity) ((BrowserListAdapter) owner).activity;
                FileItem entry = (FileItem) value;
                // Folding in keeps the loaded subfolders, so a later click can expand the row
                // again without loading.
                if (entry.expanded) {
                    entry.expanded = false;
                    activity.refreshAdapterAndScroll();
                } else if (entry.subfolders != null) {
                    entry.expanded = true;
                    activity.refreshAdapterAndScroll();
                } else {
                    // Loads the subfolders; the result expands the row.
                    activity.handleItemOpen(entry, 601, false);
                }
                return;
            }
            default: {
                // Any kind other than 2 lands here, so the owner must be an Activity and value
                // must be a String.
                Activity activity = (Activity) owner;
                String packageName = (String) value;
                try {
                    // The market: link needs a store app; without one, the web page of the same
                    // package is tried.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    } catch (ActivityNotFoundException e2) {
                        // no app can show it
                    }
                }
            }
        }
    }
}
