// Stand-in for AndroidX DrawerLayout: lays out its first child as the content and each child with
// layout_gravity start/left or end/right as a drawer that slides in over the content (edge drag,
// scrim tap, openDrawer/closeDrawers), with a scrim and an optional shadow. Only the members this
// app calls.
package androidx.drawerlayout.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class DrawerLayout extends ViewGroup {
    public static final int LOCK_MODE_UNLOCKED = 0;

    private static final int MIN_DRAWER_MARGIN_DP = 64;
    private static final int EDGE_SIZE_DP = 20;
    private static final int MAX_SETTLE_DURATION = 250;

    private int scrimColor = 0x99000000;
    private final Paint scrimPaint = new Paint();
    private Drawable shadowLeft;
    private Drawable shadowRight;
    private final float density;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private View edgeDrawer;
    private View draggedDrawer;
    private float downX;
    private float downY;
    private float dragStartOffset;
    private boolean closeOnUp;
    /** Set once a drag has taken the gesture away from the children; cleared on the next down. */
    public boolean childrenCanceledTouch;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
    }

    public void setScrimColor(int color) {
        scrimColor = color;
        invalidate();
    }

    /** Shadow drawn beside the drawer of the given gravity (START/LEFT or END/RIGHT). */
    public void setDrawerShadow(Drawable shadow, int gravity) {
        // The drawable is always drawn here, while AndroidX on API 21 and above ignores this call
        // and takes the shadow from the drawer's elevation.
        int absolute = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (absolute == Gravity.LEFT) {
            shadowLeft = shadow;
        } else if (absolute == Gravity.RIGHT) {
            shadowRight = shadow;
        }
        invalidate();
    }

    /** The drawer child whose layout_gravity resolves to the given side, or null. */
    public View findDrawerWithGravity(int gravity) {
        int absolute = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (drawerSide(child) == absolute) {
                return child;
            }
        }
        return null;
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawerWithGravity(gravity);
        return drawer != null && ((LayoutParams) drawer.getLayoutParams()).open;
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawerWithGravity(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        settle(drawer, 1f, true);
    }

    public void closeDrawer(View drawer, boolean animate) {
        // Any view is accepted here, while AndroidX throws IllegalArgumentException when the view
        // is not a sliding drawer.
        settle(drawer, 0f, animate);
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (drawerSide(child) != 0) {
                settle(child, 0f, true);
            }
        }
    }

    /** This stand-in has no lock setting, so every drawer is unlocked. */
    public int getDrawerLockMode(View drawer) {
        return LOCK_MODE_UNLOCKED;
    }

    private int drawerSide(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        int absolute = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return absolute == Gravity.LEFT || absolute == Gravity.RIGHT ? absolute : 0;
    }

    private View findVisibleDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (drawerSide(child) != 0 && ((LayoutParams) child.getLayoutParams()).onScreen > 0f) {
                return child;
            }
        }
        return null;
    }

    private void setDrawerOffset(View drawer, float offset) {
        LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
        lp.onScreen = offset;
        int width = drawer.getWidth();
        int left = drawerSide(drawer) == Gravity.LEFT ? -width + (int) (width * offset) : getWidth() - (int) (width * offset);
        drawer.offsetLeftAndRight(left - drawer.getLeft());
        drawer.setVisibility(offset > 0f ? VISIBLE : INVISIBLE);
        invalidate();
    }

    private void settle(final View drawer, final float target, boolean animate) {
        final LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
        if (lp.animator != null) {
            lp.animator.cancel();
            lp.animator = null;
        }
        if (!animate || lp.onScreen == target || !isLaidOut()) {
            lp.onScreen = target;
            finishSettle(drawer, lp, target);
            requestLayout();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(lp.onScreen, target);
        animator.setDuration((long) (MAX_SETTLE_DURATION * Math.abs(target - lp.onScreen)) + 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setDrawerOffset(drawer, (Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    lp.animator = null;
                    setDrawerOffset(drawer, target);
                    finishSettle(drawer, lp, target);
                }
            }
        });
        lp.animator = animator;
        animator.start();
    }

    private void finishSettle(View drawer, LayoutParams lp, float target) {
        lp.open = target >= 1f;
        if (!lp.open) {
            lp.isPeeking = false;
        }
        drawer.setVisibility(target > 0f ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (drawerSide(child) != 0) {
            // Touches on a drawer's blank space must not fall through to the content below it.
            child.setClickable(true);
            child.setVisibility(((LayoutParams) child.getLayoutParams()).onScreen > 0f ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any measure spec mode is accepted and its size taken as given, while AndroidX throws
        // IllegalStateException unless both specs are EXACTLY (outside edit mode).
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int minMargin = (int) (MIN_DRAWER_MARGIN_DP * density + 0.5f);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // A child whose gravity is neither left/right nor none is measured as content here,
            // while AndroidX throws IllegalStateException for it, and also for a second drawer on
            // the same side.
            if (drawerSide(child) != 0) {
                int widthSpec = getChildMeasureSpec(widthMeasureSpec, minMargin + lp.leftMargin + lp.rightMargin, lp.width);
                int heightSpec = getChildMeasureSpec(heightMeasureSpec, lp.topMargin + lp.bottomMargin, lp.height);
                child.measure(widthSpec, heightSpec);
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, height - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int side = drawerSide(child);
            if (side == 0) {
                child.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + childWidth, lp.topMargin + childHeight);
            } else {
                // Drawers always sit at their top margin here, while AndroidX also honours a
                // vertical layout_gravity (bottom or center_vertical).
                int left = side == Gravity.LEFT ? -childWidth + (int) (childWidth * lp.onScreen) : width - (int) (childWidth * lp.onScreen);
                child.layout(left, lp.topMargin, left + childWidth, lp.topMargin + childHeight);
            }
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        int side = drawerSide(child);
        if (side == 0) {
            View drawer = findVisibleDrawer();
            if (drawer != null) {
                float offset = ((LayoutParams) drawer.getLayoutParams()).onScreen;
                int alpha = (int) (((scrimColor >>> 24) & 0xff) * offset);
                scrimPaint.setColor((alpha << 24) | (scrimColor & 0xffffff));
                canvas.drawRect(0, 0, getWidth(), getHeight(), scrimPaint);
            }
        } else {
            float offset = ((LayoutParams) child.getLayoutParams()).onScreen;
            Drawable shadow = side == Gravity.LEFT ? shadowLeft : shadowRight;
            if (shadow != null && offset > 0f) {
                int shadowWidth = shadow.getIntrinsicWidth() > 0 ? shadow.getIntrinsicWidth() : (int) (8 * density);
                if (side == Gravity.LEFT) {
                    shadow.setBounds(child.getRight(), child.getTop(), child.getRight() + shadowWidth, child.getBottom());
                } else {
                    shadow.setBounds(child.getLeft() - shadowWidth, child.getTop(), child.getLeft(), child.getBottom());
                }
                shadow.setAlpha((int) (255 * offset));
                shadow.draw(canvas);
            }
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();
                childrenCanceledTouch = false;
                draggedDrawer = null;
                edgeDrawer = null;
                closeOnUp = false;
                View open = findVisibleDrawer();
                if (open != null) {
                    if (downX < open.getLeft() || downX >= open.getRight()) {
                        closeOnUp = true;
                        return true;
                    }
                } else {
                    int edge = (int) (EDGE_SIZE_DP * density);
                    if (downX < edge) {
                        // An edge touch only arms a drag here, while AndroidX also peeks the
                        // drawer partly open after a short hold.
                        edgeDrawer = findDrawerWithGravity(Gravity.LEFT);
                    } else if (downX > getWidth() - edge) {
                        edgeDrawer = findDrawerWithGravity(Gravity.RIGHT);
                    }
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE:
                return tryStartDrag(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                edgeDrawer = null;
                return false;
        }
        return false;
    }

    private boolean tryStartDrag(MotionEvent ev) {
        if (draggedDrawer != null) {
            return true;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        View drawer = edgeDrawer;
        if (drawer == null) {
            drawer = findVisibleDrawer();
            // An open drawer is dragged only towards its own edge (closing it).
            if (drawer != null && (drawerSide(drawer) == Gravity.LEFT ? dx > 0 : dx < 0)) {
                drawer = null;
            }
        } else if (drawerSide(drawer) == Gravity.LEFT ? dx < 0 : dx > 0) {
            drawer = null;
        }
        if (drawer == null) {
            return false;
        }
        LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
        if (lp.animator != null) {
            lp.animator.cancel();
            lp.animator = null;
        }
        draggedDrawer = drawer;
        dragStartOffset = lp.onScreen;
        downX = ev.getX();
        childrenCanceledTouch = true;
        closeOnUp = false;
        drawer.setVisibility(VISIBLE);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return edgeDrawer != null || closeOnUp || findVisibleDrawer() != null;
            case MotionEvent.ACTION_MOVE:
                if (tryStartDrag(ev)) {
                    View drawer = draggedDrawer;
                    float width = Math.max(1, drawer.getWidth());
                    float delta = (ev.getX() - downX) / width;
                    float offset = dragStartOffset + (drawerSide(drawer) == Gravity.LEFT ? delta : -delta);
                    setDrawerOffset(drawer, Math.max(0f, Math.min(1f, offset)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (draggedDrawer != null) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    if (drawerSide(draggedDrawer) == Gravity.RIGHT) {
                        vx = -vx;
                    }
                    float offset = ((LayoutParams) draggedDrawer.getLayoutParams()).onScreen;
                    boolean open = vx > minFlingVelocity || (vx >= -minFlingVelocity && offset > 0.5f);
                    settle(draggedDrawer, open ? 1f : 0f, true);
                } else if (closeOnUp && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    closeDrawers();
                }
                draggedDrawer = null;
                edgeDrawer = null;
                closeOnUp = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            }
        }
        return true;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) p);
        }
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /** Child layout parameters: android:layout_gravity picks the drawer side. */
    public static class LayoutParams extends MarginLayoutParams {
        public int gravity = Gravity.NO_GRAVITY;
        public boolean isPeeking;
        float onScreen;
        boolean open;
        ValueAnimator animator;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_gravity});
            gravity = a.getInt(0, Gravity.NO_GRAVITY);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            gravity = source.gravity;
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
