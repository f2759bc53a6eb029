package com.dropbox.core.android;

import android.content.DialogInterface;

/**
 * The app's plain "close" button listener for its dialogs (cancel buttons, and the OK button of
 * message-only dialogs). The kind tells the screen it was made for (1 phone, 2 TV, 3 settings,
 * 4 bookmarks); every kind closes the dialog and does nothing else.
 */
public class a_2 implements DialogInterface.OnClickListener {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
