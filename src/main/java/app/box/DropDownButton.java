/*
 * Builds a single-line button, ellipsized in the middle, that uses the theme's action drop-down
 * background. Its width fits the widest of up to 15 adapter rows plus the background's horizontal
 * padding. Clicks go to a ClickDispatcher with code 4, and the label is the SelectPageLabel
 * string.
 */
package app.box;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleAdapter;

import app.ui.ClickDispatcher;
import net.pelneza.filemanagerex.R;

public final class DropDownButton extends Button {

    public final SimpleAdapter adapter;
    
    public final Activity activity;
    public final Activity hostActivity;
    public final int index;
    public final Rect paddingRect = new Rect();
    
    public final int measuredWidth;
    
    public AnchoredListPopup popup;
    
    public DropDownButton(Activity hostActivity, Activity activity, SimpleAdapter adapter, int index) {
    	
    	super(activity);
    	
    	this.index = index;
    	this.hostActivity = hostActivity;
    	this.activity     = activity;
    	this.adapter      = adapter;
    	
    	setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
    	
		final int[] customAttrs = new int[] { android.R.attr.background };
    	
    	TypedValue tv = new TypedValue();
    	
    	// Resolves actionDropDownStyle to a style resource and reads that style's background,
    	// which falls back to 0 when absent.
    	activity.getTheme().resolveAttribute(android.R.attr.actionDropDownStyle, tv, true);
    	
    	final TypedArray a = activity.obtainStyledAttributes(tv.resourceId, customAttrs);
    	final int background = a.getResourceId(0, 0);
    	a.recycle();
    	
    	setBackgroundResource(background);
    	
    	setGravity(Gravity.START);
    	// This call replaces the gravity set just above, so the final gravity is CENTER_VERTICAL
    	// alone.
    	setGravity(Gravity.CENTER_VERTICAL);
    	setPadding(10, 0, 5, 0);
    	
    	setOnClickListener(new ClickDispatcher(this, 4));
    	
    	final Drawable dropDownBackground = getBackground();
    	
        final int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        final int count = adapter.getCount();
        final int maxVisibleItems = 15;
        
        // popup is still null inside the constructor, so selectedPos is 0 here.
        int maxWidth = 0, selectedPos = popup != null ? Math.max(0, popup.getSelectedItemPosition()) : 0;
        
        // Measure a window of up to 15 items around the selected position
        final int      firstItemPos =  Math.max(0, selectedPos - (maxVisibleItems - Math.min(count, selectedPos + maxVisibleItems) + selectedPos));  
    	// With selectedPos 0 and 40 items, the window runs from 0 up to 15; with 6 items it runs
    	// from 0 up to 6.
    	final int       lastItemPos =  Math.min(count, selectedPos + maxVisibleItems);
    	
        View itemView = null;
        int itemType  =  0;

        for (int i = firstItemPos; i < lastItemPos; i++) {
        	
            final int positionType = adapter.getItemViewType(i);
            
            // A row view is passed back as convertView only while consecutive rows share a view
            // type.
            if (positionType != itemType) {
            	
                itemType = positionType;
                itemView = null;
            }

            itemView = adapter.getView(i, itemView, null);
            
            if (itemView.getLayoutParams() == null)
            	itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Both dimensions are unconstrained, so each row reports its natural width.
            itemView.measure(heightSpec, heightSpec);
            
            maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
        }
		
        // Add background padding to measured width
        if (dropDownBackground != null) {
            // The background padding is added to maxWidth, so the text area keeps the widest row's
            // width.
            dropDownBackground.getPadding(paddingRect);
            maxWidth += paddingRect.left + paddingRect.right;
        }
		
        setWidth(measuredWidth = maxWidth);
        setText(getResources().getText(R.string.SelectPageLabel).toString());
    }
}
