package com.dropbox.core.android;

/**
 * The settings screen's name for the app's "close" dialog button listener (see a_2).
 */
public final class DialogButtonListener extends a_2 {
    public DialogButtonListener(int kind) {
        super(kind);
    }
}
