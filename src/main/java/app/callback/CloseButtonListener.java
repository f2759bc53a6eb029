/*
 * Dismisses whichever dialog's button was pressed, whatever its index, and holds no state, so one
 * instance can serve any number of dialogs.
 */
package app.callback;

import android.content.DialogInterface;

/**
 * The app's plain "close" button listener for its dialogs (cancel buttons, and the OK button of
 * message-only dialogs): it closes the dialog and does nothing else.
 */
public class CloseButtonListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
