/*
 * A Button whose three constructors all install the same ClickDispatcher of kind 0, so the view
 * routes clicks the same way however it is created or inflated. Its public fields are left for
 * that dispatcher and the popup code to read and fill.
 */
package com.innocomm.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;

import app.ui.ClickDispatcher;
import app.ui.FabMenuPopup;

/**
 * The TV screen's floating menu button. A click first runs the button listener (which refreshes
 * the menu), then opens the menu popup over adapters[0]; the picked item goes to listeners[0]
 * (ClickDispatcher and ItemClickDispatcher kind 0).
 */
public class FabMenu extends Button {
    public final Context context;
    public final Rect paddingRect = new Rect();
    public View.OnClickListener clickListener;
    public FabMenuPopup popup;
    public BaseAdapter[] adapters;
    public AdapterView.OnItemClickListener[] listeners;

    public FabMenu(Context context) {
        super(context);
        this.context = context;
        setOnClickListener(new ClickDispatcher(this, 0));
    }

    public FabMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOnClickListener(new ClickDispatcher(this, 0));
    }

    public FabMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setOnClickListener(new ClickDispatcher(this, 0));
    }

    /**
     * Kept in its own field rather than passed to setOnClickListener, which would replace the
     * ClickDispatcher installed by the constructors and stop the menu from opening.
     */
    public void setOnButtonClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
