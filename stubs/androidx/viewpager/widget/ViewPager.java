// Stand-in for AndroidX ViewPager: shows its PagerAdapter's pages side by side, one page wide,
// keeps the current page and its neighbours instantiated, and moves between them by touch
// drag/fling or setCurrentItem. Only the members this app calls.
package androidx.viewpager.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

/**
 * One page on each side of the current one is kept, as with the library's default offscreen limit,
 * but here the limit cannot be changed and there are no page change listeners, edge glow or key
 * navigation.
 */
public class ViewPager extends ViewGroup {
    private static final int MAX_SETTLE_DURATION = 600;

    private PagerAdapter adapter;
    private int currentItem;
    private Object primaryObject;
    private final ArrayList<int[]> itemPositions = new ArrayList<>();
    private final ArrayList<Object> itemObjects = new ArrayList<>();
    private ValueAnimator settleAnimator;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledPagingTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
    }

    /**
     * No data set observer is registered, unlike the library, so the pages change only through
     * setAdapter and page moves.
     */
    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            for (int i = 0; i < itemObjects.size(); i++) {
                adapter.destroyItem(this, itemObjects.get(i));
            }
            itemObjects.clear();
            itemPositions.clear();
        }
        stopSettling();
        adapter = newAdapter;
        currentItem = 0;
        primaryObject = null;
        scrollTo(0, 0);
        if (adapter != null) {
            populate();
        }
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, isLaidOut());
    }

    /**
     * Unlike the library, choosing the page already shown still repopulates and scrolls instead of
     * returning at once.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        currentItem = Math.max(0, Math.min(item, adapter.getCount() - 1));
        populate();
        int dest = currentItem * getWidth();
        if (smoothScroll && getWidth() > 0 && dest != getScrollX()) {
            int dx = dest - getScrollX();
            int duration = Math.min(MAX_SETTLE_DURATION, 100 + (int) (Math.abs(dx) * 400f / getWidth()));
            stopSettling();
            settleAnimator = ValueAnimator.ofInt(getScrollX(), dest);
            settleAnimator.setDuration(duration);
            settleAnimator.setInterpolator(new DecelerateInterpolator());
            settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollTo((Integer) animation.getAnimatedValue(), 0);
                }
            });
            settleAnimator.start();
        } else {
            stopSettling();
            scrollTo(dest, 0);
        }
    }

    /** Instantiates the current page and its neighbours, destroys the others. */
    private void populate() {
        int count = adapter.getCount();
        int start = Math.max(0, currentItem - 1);
        int end = Math.min(count - 1, currentItem + 1);
        for (int i = itemObjects.size() - 1; i >= 0; i--) {
            int position = itemPositions.get(i)[0];
            if (position < start || position > end) {
                Object object = itemObjects.remove(i);
                itemPositions.remove(i);
                adapter.destroyItem(this, object);
            }
        }
        for (int position = start; position <= end; position++) {
            if (objectAt(position) == null) {
                Object object = adapter.instantiateItem(this, position);
                itemObjects.add(object);
                itemPositions.add(new int[]{position});
            }
        }
        Object primary = objectAt(currentItem);
        if (primary != null && primary != primaryObject) {
            primaryObject = primary;
            adapter.setPrimaryItem(currentItem, primary);
        }
        requestLayout();
    }

    private Object objectAt(int position) {
        for (int i = 0; i < itemObjects.size(); i++) {
            if (itemPositions.get(i)[0] == position) {
                return itemObjects.get(i);
            }
        }
        return null;
    }

    private int positionOf(View child) {
        if (adapter != null) {
            for (int i = 0; i < itemObjects.size(); i++) {
                if (adapter.isViewFromObject(child, itemObjects.get(i))) {
                    return itemPositions.get(i)[0];
                }
            }
        }
        return -1;
    }

    /**
     * Every page is measured to the full inner size, unlike the library, which also applies a page
     * width factor and lays out decor views.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int childHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            if (child.getVisibility() == GONE || position < 0) {
                continue;
            }
            int left = position * width + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (!isSettling() && !dragging) {
            scrollTo(currentItem * width, 0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // Pages are one pager wide, so a new width moves the current page.
            stopSettling();
            scrollTo(currentItem * w, 0);
        }
    }

    private void stopSettling() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
    }

    private boolean isSettling() {
        return settleAnimator != null && settleAnimator.isRunning();
    }

    /**
     * Only the first pointer is tracked here, unlike the library, which follows the active pointer
     * through multi-touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (isSettling()) {
                    // Catch a settling page under the finger.
                    stopSettling();
                    startDrag();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    return true;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    // A page content that can still scroll that way (a zoomed image) keeps the drag.
                    if (canScroll(this, false, (int) dx, (int) ev.getX(), (int) ev.getY())) {
                        return false;
                    }
                    lastX = ev.getX();
                    startDrag();
                    return true;
                }
                return false;
            }
            default:
                dragging = false;
                return false;
        }
    }

    private void startDrag() {
        dragging = true;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canScroll(child, true, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && v.canScrollHorizontally(-dx);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettling();
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    lastX = ev.getX();
                    startDrag();
                }
                if (dragging) {
                    float delta = lastX - ev.getX();
                    lastX = ev.getX();
                    int max = (adapter.getCount() - 1) * getWidth();
                    // The scroll stops hard at the first and last page; the library clamps the
                    // same way but also draws edge effects there.
                    int scrollX = (int) Math.max(0, Math.min(max, getScrollX() + delta));
                    scrollTo(scrollX, 0);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (dragging && getWidth() > 0) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    float pageOffset = getScrollX() / (float) getWidth();
                    int base = (int) Math.floor(pageOffset);
                    int target;
                    if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                        target = currentItem;
                    } else if (Math.abs(vx) > minFlingVelocity && Math.abs(ev.getX() - downX) > touchSlop) {
                        target = vx < 0 ? base + 1 : base;
                    } else {
                        // Without a fling, the page past the halfway point wins here, unlike the
                        // library, which uses a 0.4 or 0.6 threshold depending on the drag
                        // direction.
                        target = pageOffset - base > 0.5f ? base + 1 : base;
                    }
                    dragging = false;
                    setCurrentItem(target, true);
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            }
        }
        return true;
    }
}
