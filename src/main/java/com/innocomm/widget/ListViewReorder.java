/*
 * The list tracks one active pointer. While a row is lifted, each move places the floating cell at
 * its start top plus totalOffset plus the finger's travel since downY, and dispatchDraw paints it
 * over the rows. handleCellSwitch then swaps the backing list entries once the cell's top passes a
 * neighbour's top. Rows are followed by adapter item id rather than by position or child view,
 * because rebinding after each swap moves items between child views. Lifting the finger animates
 * the cell into the row's place. A cancel restores the row at once. In every id and pointer field,
 * -1 means none.
 */
package com.innocomm.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

import app.ui.LongClickDispatcher;
import app.ui.RectEvaluator;
import app.ui.ReorderInvalidateListener;
import app.ui.ReorderPreDrawListener;

/**
 * The bookmark list's drag-to-reorder list. A long press lifts the row as a floating cell
 * (LongClickDispatcher kind 0); dragging it past a neighbour swaps the two in the list given to
 * setList and tells the adapter (notifyDataSetChanged), which reports the new order. Rows are
 * told apart by the adapter's item ids.
 */
public class ListViewReorder extends ListView {
    public List list;
    public Bitmap hoverBackground;
    public BitmapDrawable hoverCell;
    public Rect hoverStartBounds;
    public Rect hoverBounds;
    /**
     * Touch-down coordinates, and the base that finger travel is measured from. handleCellSwitch
     * moves downY to the current finger position after each swap.
     */
    public int downX = -1;
    public int downY = -1;
    public int lastY = -1;
    /**
     * Extra vertical shift added to the floating cell's top on top of the finger's travel.
     */
    public int totalOffset;
    public int activePointerId = -1;
    public long aboveItemId = -1;
    public long mobileItemId = -1;
    public long belowItemId = -1;
    public boolean cellIsMobile;

    public ListViewReorder(Context context) {
        super(context);
        setOnItemLongClickListener(new LongClickDispatcher(this, 0));
    }

    public ListViewReorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new LongClickDispatcher(this, 0));
    }

    public ListViewReorder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnItemLongClickListener(new LongClickDispatcher(this, 0));
    }

    public void setList(List list) {
        this.list = list;
    }

    public void setReorderBackground(Bitmap background) {
        hoverBackground = background;
    }

    /** Remembers the ids of the rows above and below the given one. */
    public void updateNeighborViews(long itemId) {
        int position = getPositionForId(itemId);
        ListAdapter adapter = getAdapter();
        // A first row, or a row that is not visible (position -1), has no row above.
        aboveItemId = position > 0 ? adapter.getItemId(position - 1) : -1;
        // Needs a real position and a next row inside the adapter's count, so the last row or a
        // row that is not visible has no row below.
        belowItemId = position >= 0 && position + 1 < adapter.getCount() ? adapter.getItemId(position + 1) : -1;
    }

    /** The visible row showing the item with this id, or null. */
    public View getViewForId(long itemId) {
        // Only the visible children are searched. Child i shows adapter position first + i, so a
        // row scrolled out of view is not found.
        int first = getFirstVisiblePosition();
        ListAdapter adapter = getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            if (adapter.getItemId(first + i) == itemId) return getChildAt(i);
        }
        return null;
    }

    public int getPositionForId(long itemId) {
        View view = getViewForId(itemId);
        return view == null ? -1 : getPositionForView(view);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the floating cell stays on top of the rows it passes over.
        if (hoverCell != null) hoverCell.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE: {
                // The tracked finger may already be gone from this event. In that case the move is
                // ignored.
                int index = activePointerId == -1 ? -1 : event.findPointerIndex(activePointerId);
                if (index == -1) break;
                lastY = (int) event.getY(index);
                if (cellIsMobile) {
                    // The cell follows the finger. With a start top of 200, totalOffset 0, downY
                    // 300 and lastY 340, the cell's top goes to 240.
                    hoverBounds.offsetTo(hoverStartBounds.left, hoverStartBounds.top + totalOffset + lastY - downY);
                    hoverCell.setBounds(hoverBounds);
                    invalidate();
                    handleCellSwitch();
                    // Returning without calling super keeps the list from scrolling or pressing
                    // rows while a cell is dragged.
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                touchEventsEnded();
                break;
            case MotionEvent.ACTION_CANCEL:
                touchEventsCancelled();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Only lifting the finger that is being tracked ends the drag. Other fingers going
                // up change nothing.
                if (event.getPointerId(event.getActionIndex()) == activePointerId) touchEventsEnded();
                break;
        }
        return super.onTouchEvent(event);
    }

    /** Swaps the dragged row with the neighbour its floating cell has passed. */
    public void handleCellSwitch() {
        int deltaY = lastY - downY;
        int hoverTop = hoverStartBounds.top + totalOffset + deltaY;
        View aboveView = getViewForId(aboveItemId);
        View mobileView = getViewForId(mobileItemId);
        View belowView = getViewForId(belowItemId);
        // The drag passes a neighbour once the cell's top crosses that neighbour's top. If the row
        // below starts at 260, a hover top of 261 swaps downward.
        boolean isBelow = belowView != null && hoverTop > belowView.getTop();
        boolean isAbove = aboveView != null && hoverTop < aboveView.getTop();
        // Nothing happens unless a neighbour was passed, the dragged row is still visible and a
        // backing list was set.
        if (!(isBelow || isAbove) || mobileView == null || list == null) return;
        long switchItemId = isBelow ? belowItemId : aboveItemId;
        View switchView = isBelow ? belowView : aboveView;
        // The two rows' adapter positions give the indices of the entries swapped in the backing
        // list.
        int from = getPositionForView(mobileView);
        int to = getPositionForView(switchView);
        Object moved = list.get(from);
        list.set(from, list.get(to));
        list.set(to, moved);
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        // From here, travel is measured from the finger's current position. The earlier travel is
        // kept in deltaY and handed to the pre-draw listener.
        downY = lastY;
        // Read before the rebind and the next layout move the row, so the listener can tell how
        // far the neighbour has to travel.
        int switchViewStartTop = switchView.getTop();
        // After the rebind the old row shows the neighbour and the neighbour's row the dragged item.
        mobileView.setVisibility(View.VISIBLE);
        switchView.setVisibility(View.INVISIBLE);
        // The dragged item has a new position, so its neighbours are looked up again by id.
        updateNeighborViews(mobileItemId);
        ViewTreeObserver observer = getViewTreeObserver();
        // Runs just before the next draw, after the list has been laid out again with the swapped
        // data.
        observer.addOnPreDrawListener(new ReorderPreDrawListener(this, observer, switchItemId, deltaY, switchViewStartTop));
    }

    /** The floating cell glides into the dragged row's place, then the row shows again. */
    public void touchEventsEnded() {
        final View mobileView = getViewForId(mobileItemId);
        // No drag is running, or the dragged row has scrolled out of view. Either way the drag is
        // dropped at once, with no animation.
        if (!cellIsMobile || mobileView == null) {
            touchEventsCancelled();
            return;
        }
        cellIsMobile = false;
        activePointerId = -1;
        // The glide ends where the dragged row currently sits, keeping the cell's left edge.
        hoverBounds.offsetTo(hoverStartBounds.left, mobileView.getTop());
        // Animates the drawable's bounds to the target rectangle; each frame redraws the list
        // through ReorderInvalidateListener.
        ObjectAnimator animator = ObjectAnimator.ofObject(hoverCell, "bounds", new RectEvaluator(), hoverBounds);
        animator.addUpdateListener(new ReorderInvalidateListener(this));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The list is disabled during the glide, so no new press or long press can start a
                // second drag.
                setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The drag state is cleared only when the glide ends, because the cell has to be
                // drawn until then.
                aboveItemId = -1;
                mobileItemId = -1;
                belowItemId = -1;
                mobileView.setVisibility(View.VISIBLE);
                hoverCell = null;
                setEnabled(true);
                invalidate();
            }
        });
        animator.start();
    }

    public void touchEventsCancelled() {
        if (cellIsMobile) {
            View mobileView = getViewForId(mobileItemId);
            if (mobileView != null) mobileView.setVisibility(View.VISIBLE);
            aboveItemId = -1;
            mobileItemId = -1;
            belowItemId = -1;
            hoverCell = null;
            invalidate();
        }
        // Cleared even when no drag was running, so a plain touch that ends leaves no tracked
        // pointer.
        cellIsMobile = false;
        activePointerId = -1;
    }
}
